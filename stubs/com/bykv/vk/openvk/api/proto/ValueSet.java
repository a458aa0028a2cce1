// Plain stand-in of the ad SDK's (com.bykv / Pangle) ValueSet type: a type only, no ad SDK here.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
}
