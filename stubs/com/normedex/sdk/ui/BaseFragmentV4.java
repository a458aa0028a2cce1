// Plain stand-in of the maker's SDK module (com.normedex.sdk.ui): the base of the app's tab
// fragments, an AndroidX Fragment.
package com.normedex.sdk.ui;

import androidx.fragment.app.Fragment;

public class BaseFragmentV4 extends Fragment {
}
