/*
 * A navigation menu row with an icon and a name that implements Checkable so a list can restyle
 * its selected entry. The checked state is not stored: setChecked only switches colors and font,
 * and isChecked reports false. Both typefaces are static, loaded from assets by the first row to
 * initialize and shared by all later rows.
 */
package com.velvatro.dotodo.essentials.view.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class MenuListItem extends LinearLayout implements Checkable {
	/**
	 * Static, so all rows share one loaded typeface instead of reading the font file for each row.
	 */
	private static Typeface lightTypeFace;
	private static Typeface mediumTypeFace;
	private TextView menuNameTv;
	private ImageView menuIconImageView;

	public MenuListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuListItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.menu_item, this);
		menuNameTv = (TextView) findViewById(R.id.menu_name_tv);
		menuIconImageView = (ImageView) findViewById(R.id.menu_icon_iv);
		// If either typeface is still unset, both are reloaded together, so after the first row
		// this branch is skipped.
		if (lightTypeFace == null || mediumTypeFace == null) {
			lightTypeFace = Typeface.createFromAsset(getContext().getAssets(),
					FontView.LIGHT);
			mediumTypeFace = Typeface.createFromAsset(getContext().getAssets(),
					FontView.MEDIUM);
		}
	}

	/**
	 * Returns the name text view so callers can set the menu label.
	 */
	public TextView getContentTv() {
		return menuNameTv;

	}

	public ImageView getMenuIconImageView() {
		return menuIconImageView;
	}

	@Override
	public void toggle() {

	}

	@Override
	public boolean isChecked() {

		return false;
	}

	@Override
	public void setChecked(boolean selected) {
		// Selected rows get a green icon tint, green text and the medium font; unselected rows get
		// white tint, white text and the light font.
		if (selected) {
			menuIconImageView.setColorFilter(getContext().getResources()
					.getColor(R.color.green));
			menuNameTv.setTextColor(getResources().getColor(R.color.green));
			menuNameTv.setTypeface(mediumTypeFace);
		} else {
			menuIconImageView.setColorFilter(Color.WHITE);
			menuNameTv.setTextColor(getResources().getColor(R.color.white));
			menuNameTv.setTypeface(lightTypeFace);
		}

	}
}
