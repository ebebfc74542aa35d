/*
 * A generic list row with a title, two text lines, an interaction label and a circular image. The
 * public fields are looked up once at construction and filled in by whoever shows the row.
 */
package com.velvatro.dotodo.essentials.view.listitem;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EntityView extends LinearLayout {
    public TextView titleTv;
    public TextView primaryTv;
    public TextView secondaryTv;
    public TextView interactTv;
    public CircleImageView imageView;

    public EntityView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates into this view, so the lookups below search the inflated children.
        inflate(getContext(), R.layout.list_item_package, this);
        titleTv = (TextView) findViewById(R.id.view_base_entity_title_tv);
        primaryTv = (TextView) findViewById(R.id.view_base_entity_primary_tv);
        secondaryTv = (TextView) findViewById(R.id.view_base_entity_secondary_tv);
        interactTv = (TextView) findViewById(R.id.view_base_entity_interact_tv);
        imageView = (CircleImageView) findViewById(R.id.view_base_entity_circle_image_view);
        // The interaction label starts hidden and takes no space; a caller must make it visible to
        // show it.
        interactTv.setVisibility(GONE);
    }
}
