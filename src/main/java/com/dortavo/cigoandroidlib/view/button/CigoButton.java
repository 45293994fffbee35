/*
 * A composite button that inflates an icon view and a text view into itself. The constructor fills
 * both from the CigoButton styled attributes. Selection state set on the button is pushed to both
 * children, so their state-dependent drawables and colors follow it.
 */
package com.dortavo.cigoandroidlib.view.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.R;

/**
 * 图片加文字的按钮
 */
public class CigoButton extends LinearLayout {

    private Drawable iconDrawable;
    private float textSize;
    private CharSequence text;
    private ColorStateList textColorStateList;

    private ImageView iconView;
    private TextView textView;

    public CigoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CigoButton);
        iconDrawable = typedArray.getDrawable(R.styleable.CigoButton_src);
        // getDimension returns pixels already scaled from the XML unit, but the fallback 12 is
        // used as raw pixels, not sp.
        textSize = typedArray.getDimension(R.styleable.CigoButton_textSize, 12);
        text = typedArray.getText(R.styleable.CigoButton_text);
        // A missing text attribute returns null, so an empty string is shown instead.
        text = text == null ? "" : text;
        textColorStateList = typedArray.getColorStateList(R.styleable.CigoButton_textColor);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to the button, which is why
        // findViewById below can reach them.
        inflater.inflate(R.layout.cigo_button, this);
        iconView = (ImageView) findViewById(R.id.cigo_btn_icon);
        iconView.setImageDrawable(iconDrawable);
        textView = (TextView) findViewById(R.id.cigo_btn_txt);
        // The pixel unit matches the value getDimension already converted, so the size is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        // A missing textColor attribute yields null. The text then keeps its default color.
        if (textColorStateList != null) {
            textView.setTextColor(textColorStateList);
        }
        typedArray.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        // Marks the icon and text selected along with the button, so state lists keyed on
        // selected, such as the text color list, switch with it.
        super.setSelected(selected);
        iconView.setSelected(selected);
        textView.setSelected(selected);
        System.out.println("state:"+selected +" title:"+textView.getText());
    }

}
