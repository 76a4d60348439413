package com.android.databinding.library.baseAdapters;

public final class R {

    public static final class id {

        public static final int dataBinding = 2131689478;

        public static final int onAttachStateChangeListener = 2131689483;

        public static final int onDateChanged = 2131689484;

        public static final int textWatcher = 2131689495;
    }
}
