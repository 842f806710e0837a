/*
 * Adds nothing to the support library Fragment; it only provides a distinct class.
 */
package com.galvovex.kelamayi.store;

import android.support.v4.app.Fragment;

public class SideStoreFragment extends Fragment {
}
