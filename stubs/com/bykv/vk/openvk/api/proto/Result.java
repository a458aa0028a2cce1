// Plain stand-in of the ad SDK's (com.bykv / Pangle) Result type: only the members RequestBuilder uses.
package com.bykv.vk.openvk.api.proto;

public interface Result {
    boolean isSuccess();

    int code();

    String message();

    ValueSet values();
}
