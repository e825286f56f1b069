/*
 * A LinearLayout that paints itself with a tip-shaped background drawable, configured from the
 * same XML attributes used to inflate the layout.
 */
package com.norvinor.library.ui.widget.transformerstip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tip.TipBackgroundDrawable;

public class TransformersTipLinearLayout extends LinearLayout {

	public TransformersTipLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both constructors take an AttributeSet, so the drawable's settings always come from layout
	 * XML.
	 */
	public TransformersTipLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TipBackgroundDrawable tipBackgroundDrawable = new TipBackgroundDrawable(context, attrs);
		tipBackgroundDrawable.attachTo(this);
		setBackground(tipBackgroundDrawable);
	}

}
