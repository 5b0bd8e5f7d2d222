/*
 * Displays three images whose URLs come from the starting Intent and lets the user toggle five
 * options. Each tap flips a boolean and shows or hides that option's check mark. The commit button
 * closes this screen and opens SubmitSuccessActivity; the five flags are not put into that Intent.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;

public class OnlineDiagActivity extends BaseActivity {

    @BindView(R.id.iv_part_one)
    ImageView ivPartOne;
    @BindView(R.id.iv_part_two)
    ImageView ivPartTwo;
    @BindView(R.id.iv_part_three)
    ImageView ivPartThree;
    @BindView(R.id.iv_select_one)
    ImageView ivSelectOne;
    @BindView(R.id.iv_select_two)
    ImageView ivSelectTwo;
    @BindView(R.id.iv_select_three)
    ImageView ivSelectThree;
    @BindView(R.id.iv_select_four)
    ImageView ivSelectFour;
    @BindView(R.id.iv_select_five)
    ImageView ivSelectFive;
    /**
     * Each flag mirrors the visibility its own tap last set on the matching check mark; all start
     * unselected.
     */
    private boolean isSelectOne=false;
    private boolean isSelectTwo=false;
    private boolean isSelectThree=false;
    private boolean isSelectFour=false;
    private boolean isSelectFive=false;

    @Override
    public String setTitleBar() {
        return getString(R.string.title_question_options);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context,R.drawable.toolbar_grey);
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_question_options;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the base class to keep this screen from rotating.
        setAllowScreenRoate(false);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The keys partoneUrl, partwoUrl and parthreeUrl must match what the starting screen put;
        // getStringExtra returns null for a missing one.
        String partoneUrl=getIntent().getStringExtra("partoneUrl");
        String partwoUrl=getIntent().getStringExtra("partwoUrl");
        String parthreeUrl=getIntent().getStringExtra("parthreeUrl");

        // Glide.with(this) ties each load to this activity's lifecycle, so the requests stop when
        // it is destroyed.
        Glide.with(this)
                .load(partoneUrl)
                .into(ivPartOne);

        Glide.with(this)
                .load(partwoUrl)
                .into(ivPartTwo);

        Glide.with(this)
                .load(parthreeUrl)
                .into(ivPartThree);
    }

    /**
     * Clicks come from views iv1 to iv5, while the marks they toggle are the separately bound
     * iv_select_one to iv_select_five.
     */
    @OnClick({R.id.iv1,R.id.iv2,R.id.iv3,R.id.iv4,R.id.iv5,R.id.btn_commit})
    public void viewClick(View view){
        switch (view.getId()){
            case R.id.iv1:
                // The flag is flipped first, then the mark's visibility follows it. GONE removes
                // the mark from layout rather than only hiding it, so two taps leave the flag
                // false and the mark gone.
                isSelectOne=!isSelectOne;
                if(isSelectOne){
                    ivSelectOne.setVisibility(View.VISIBLE);
                }else {
                    ivSelectOne.setVisibility(View.GONE);
                }
                break;
            case R.id.iv2:
                isSelectTwo=!isSelectTwo;
                if(isSelectTwo){
                    ivSelectTwo.setVisibility(View.VISIBLE);
                }else {
                    ivSelectTwo.setVisibility(View.GONE);
                }
                break;
            case R.id.iv3:
                isSelectThree=!isSelectThree;
                if(isSelectThree){
                    ivSelectThree.setVisibility(View.VISIBLE);
                }else {
                    ivSelectThree.setVisibility(View.GONE);
                }
                break;
            case R.id.iv4:
                isSelectFour=!isSelectFour;
                if(isSelectFour){
                    ivSelectFour.setVisibility(View.VISIBLE);
                }else {
                    ivSelectFour.setVisibility(View.GONE);
                }
                break;
            case R.id.iv5:
                isSelectFive=!isSelectFive;
                if(isSelectFive){
                    ivSelectFive.setVisibility(View.VISIBLE);
                }else {
                    ivSelectFive.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_commit:
                // finish is called before startActivity; the new screen still opens, and this one
                // is not kept on the back stack.
                Intent intent = new Intent(context, SubmitSuccessActivity.class);
                finish();
                startActivity(intent);
                break;
        }
    }
}
