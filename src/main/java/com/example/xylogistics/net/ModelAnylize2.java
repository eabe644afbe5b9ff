package com.example.xylogistics.net;

import android.os.Handler;

/**
 * ModelAnylize on a second pair of codes, for a screen with two requests on one Handler: what
 * 7115 with the reply text on success, what 7114 with the user message on failure.
 */
public class ModelAnylize2 extends ModelAnylize {

    public ModelAnylize2(Handler handler) {
        super(handler, 7115, 7114);
    }
}
