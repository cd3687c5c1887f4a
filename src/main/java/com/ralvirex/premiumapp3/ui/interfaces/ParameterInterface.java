package com.ralvirex.premiumapp3.ui.interfaces;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A screen that builds its own transactions for being shown and for being removed.
 */
public interface ParameterInterface {

    FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager);

    FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager);
}
