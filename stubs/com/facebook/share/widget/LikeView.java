/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose first child is the like button; a click likes the object (logged under the
 * tag "LikeView").
 */
public class LikeView extends FrameLayout {
    public enum ObjectType { PAGE }

    private String objectId;

    public LikeView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        Button button = new Button(context);
        button.setText("Like");
        button.setOnClickListener(v -> Log.i("LikeView", "liked " + objectId));
        layout.addView(button);
        addView(layout);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }
}
