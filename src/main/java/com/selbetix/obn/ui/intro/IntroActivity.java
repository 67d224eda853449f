package com.selbetix.obn.ui.intro;

import com.selbetix.obn.ui.base.BaseFragmentActivity;

/**
 * Passes its control flags to BaseFragmentActivity and adds nothing else.
 */
public class IntroActivity extends BaseFragmentActivity {
    public IntroActivity(int controlFlags) {
        super(controlFlags);
    }
}
