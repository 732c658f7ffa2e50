package com.lansavio.expandablerecycleradapter;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772316;
        public static final int reverseLayout = 2130772318;
        public static final int spanCount = 2130772317;
        public static final int stackFromEnd = 2130772319;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296417;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296418;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296419;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131689480;
    }

    public static final class string {
        public static final int app_name = 2131230847;
    }

    public static final class styleable {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView = {16842948, 16842993, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
    }
}
