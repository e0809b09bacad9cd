/*
 * Renders a choice question and tracks which option the user picked. bindChoice lays out a title
 * and one vertical row per option, with a letter label, an optional 56dp picture and the option
 * text. bindHorizontalChoice lays out letter-only options in rows of five under a titled header.
 * Both write each option's letter into its entity's answer field and attach a ChoiceClickListener,
 * which calls highlightItem and updates currentItemEntity for getCurrentItemEntity to return.
 * Binding appends views, so clearChoices comes before a rebind.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.utils.DensityUtils;
import com.example.ui.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ListeningChoiceView extends LinearLayout{

    /**
     * Option views in bind order, so index k matches items.get(k) and the click position;
     * highlightItem finds each view's choice_id label through this list.
     */
    private List<View> itemViews = new ArrayList<View>();
    /**
     * Filled only by bindChoice, because the horizontal layout has no option text to recolor.
     */
    private List<TextView> itemTitleViews = new ArrayList<TextView>();

    /**
     * Package-private so ChoiceClickListener can read the options and swap the current entity.
     */
    List<ChoiceItemEntity> items;
    /**
     * Starts as an empty placeholder, so getCurrentItemEntity never returns null and the first
     * deselect has a target; until a tap it is not one of the items.
     */
    ChoiceItemEntity currentItemEntity = new ChoiceItemEntity();
    private TextView titleView;
    private ChoiceEntity choiceEntity;

    private Context context;

    public ListeningChoiceView(Context context) {
        super(context);
        initView(context,null);
    }

    public ListeningChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ListeningChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_choice);
        setPadding(0,0,0,DensityUtils.dp2px(context, 8));
    }

    /**
     * The title is always added; it is only hidden afterwards when isShowTitle is false.
     */
    public void bindChoice(ChoiceEntity choiceEntity){
        this.choiceEntity = choiceEntity;
        this.items = choiceEntity.choiceItems;

        //标题
        titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_choice_title,null);
        titleView.setText(choiceEntity.title);
        addView(titleView);

        //是否标题可见
        if (!this.choiceEntity.isShowTitle()) {
            // GONE takes no space, but the view stays in titleView, so setChoiceTextColor still
            // recolors it.
            titleView.setVisibility(View.GONE);
        }

        // With no option list, only the title is shown.
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            final ChoiceItemEntity e = items.get(i);

            // A null entry ends binding, so it and every later option are left out.
            if (e == null) {
                return;
            }
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.view_choice_item,null);

            TextView view = (TextView) addView.findViewById(R.id.choice_id);
            // Index 0 gives "A" and index 2 gives "C". The same letter overwrites the entity's
            // answer field.
            String id = getOptionLabel(i);
            view.setText(id);
            e.answer = id;
            SimpleDraweeView choicePic = (SimpleDraweeView) addView.findViewById(R.id.choice_pic);
            // Options without a picture collapse the image slot so the row height fits the text.
            if (TextUtils.isEmpty(e.pic)) {
                choicePic.setVisibility(GONE);
            }else {
                choicePic.setVisibility(VISIBLE);
                ImageLoaderUtils.loadImage(getContext(),choicePic, e.pic, DensityUtils.dp2px(getContext(), 56), DensityUtils.dp2px(getContext(),56));
            }
            TextView itemTitle = (TextView) addView.findViewById(R.id.choice_title);
            itemTitle.setText(e.name);

            itemTitleViews.add(itemTitle);
            addView(addView);
            itemViews.add(addView);

            // Position i matches the itemViews index that highlightItem uses.
            setItemClickListener(addView, i);
        }
    }

    /**
     * Only views and view lists are reset; currentItemEntity keeps the last selection, and padding
     * set by bindHorizontalChoice stays.
     */
    public void clearChoices(){
        removeAllViews();
        itemViews.clear();
        itemTitleViews.clear();
    }

    public void bindHorizontalChoice(ChoiceEntity choiceEntity){
        this.choiceEntity = choiceEntity;
        this.items = choiceEntity.choiceItems;

        if (items == null) {
            return;
        }

        // Spacing per option is computed from screen width; see getChoicePadding.
        int padding = getChoicePadding();
        int defultMargin = DensityUtils.dp2px(context, 4);
        // Replaces the bottom-only padding from initView with 8dp at top and bottom.
        setPadding(0,defultMargin * 2,0,defultMargin * 2);
        LinearLayout l = null;

        //标题
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_choice_hor_title,null);
        addView(view);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setText(choiceEntity.title);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
        itemLayout.setPadding(padding,defultMargin,padding,defultMargin);

        final int itemSize = items.size();
        final int lineSize = 5;
        for (int i = 0; i < itemSize; i++) {

            // Starts a new horizontal row before indices 0, 5, 10 and so on; with 7 items, the
            // first row holds A to E and the second holds F and G.
            if (i % lineSize == 0) {
                l = new LinearLayout(context);
                l.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.addView(l);
            }

            final ChoiceItemEntity e = items.get(i);
            // As in bindChoice, a null entry stops all further options.
            if (e == null) {
                return;
            }
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.view_choice_hor_item,null);
            addView.setPadding(padding,defultMargin,padding,defultMargin);
            TextView v = (TextView) addView.findViewById(R.id.choice_id);

            String id = getOptionLabel(i);
            v.setText(id);
            e.answer = id;
            // l is always set by this point, because index 0 satisfies 0 % 5 == 0.
            if (l != null) {
                l.addView(addView);
            }
            itemViews.add(addView);

            setItemClickListener(addView, i);
        }
    }

    /**
     * Adds the index to code 65, the letter 'A'. Indices past 25 produce characters beyond 'Z'.
     */
    private String getOptionLabel(int i) {
        char ch = (char) (65 + i);
        return String.valueOf(ch);
    }

    private void setItemClickListener(View itemView, int position) {
        itemView.setOnClickListener(ChoiceClickListener.create(this,position));
    }

    /**
     * Resets every option label to the unchecked color and background, then applies the selected
     * style to index i; i must be a valid itemViews index.
     */
    void highlightItem(int i) {
        //恢复原来的样式
        for (int k = 0; k < itemViews.size(); k++) {
            TextView choiceId = (TextView) itemViews.get(k).findViewById(R.id.choice_id);
            choiceId.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_000000_60));
            choiceId.setBackgroundResource(R.drawable.bg_choice_unchecked);
        }
        //高亮显示选中的选项
        TextView choiceId = (TextView) itemViews.get(i).findViewById(R.id.choice_id);
        choiceId.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_ffffff));
        choiceId.setBackgroundResource(R.drawable.bg_choice_selected);
    }

    /**
     * 获取选项间距
     */
    private int getChoicePadding() {
        //水平选项
        int padding = DensityUtils.dp2px(context, 56) + DensityUtils.dp2px(context, 32) * 5;
        // Subtracts 56dp plus five 32dp labels from the screen width and splits the rest into 17
        // parts. For example, 1080px wide at density 3 gives 1080 - (168 + 480) = 432, and 432 /
        // 17 = 25px.
        return (ScreenUtils.getScreenWidth(context) - padding) / 17;
    }

    /**
     * Returns the placeholder until an option has been tapped.
     */
    public ChoiceItemEntity getCurrentItemEntity() {
        return currentItemEntity;
    }

    /**
     * Colors the title and, after bindChoice, every option text; the letter labels keep the colors
     * set by highlightItem.
     */
    public void setChoiceTextColor(int color){
        if(titleView != null) {
            titleView.setTextColor(color);
        }
        for (int i = 0; i < itemTitleViews.size(); i++) {
            itemTitleViews.get(i).setTextColor(color);
        }
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
