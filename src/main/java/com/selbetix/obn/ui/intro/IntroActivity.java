package com.selbetix.obn.ui.intro;

import com.selbetix.obn.ui.base.BaseFragmentActivity;

/**
 * Passes its layout id to BaseFragmentActivity and adds nothing else.
 */
public class IntroActivity extends BaseFragmentActivity {
    public IntroActivity(int layoutID) {
        super(layoutID);
    }
}
