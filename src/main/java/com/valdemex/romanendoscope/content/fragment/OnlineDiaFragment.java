/*
 * Lets the user supply one photo for each of three parts before starting an online consultation.
 * Tapping a part opens a bottom dialog that starts TakePhotoActivity or UploadPhotoActivity for a
 * result, using request code PART_ONE, PART_TWO or PART_THREE to mark the part. onActivityResult
 * stores the returned file path in that part's url field and shows it in that part's image view.
 * onResume enables the next button only once all three paths are set, and the button hands the
 * three paths to OnlineDiagActivity.
 */
package com.valdemex.romanendoscope.content.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseFragment;
import com.valdemex.romanendoscope.content.HistoryReportActivity;
import com.valdemex.romanendoscope.content.OnlineDiagActivity;
import com.valdemex.romanendoscope.content.TakePhotoActivity;
import com.valdemex.romanendoscope.content.UploadPhotoActivity;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;

/**
 * 在线会诊
 */

public class OnlineDiaFragment extends BaseFragment {

    private ImageView ivPartOne;
    private ImageView ivPartTwo;
    private ImageView ivPartThree;
    private AppCompatButton btnNext;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static OnlineDiaFragment instance;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * part a returned photo belongs to.
     */
    private static final int PART_ONE = 1000;
    private static final int PART_TWO = 1001;
    private static final int PART_THREE = 1002;
    //三个部位的url地址
    private String partOneUrl;
    private String partTwoUrl;
    private String partThreeUrl;


    /**
     * Lazily creates the shared fragment, so every caller gets the same object with the same three
     * stored paths.
     */
    public static OnlineDiaFragment getInstance() {
        if (instance == null) {
            instance = new OnlineDiaFragment();
        }
        return instance;
    }

    @Override
    protected void initView(View view) {

        TextView tvHistory = view.findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, HistoryReportActivity.class);
                startActivity(intent);
            }
        });

        ivPartOne = view.findViewById(R.id.iv_part_one);
        ivPartTwo = view.findViewById(R.id.iv_part_two);
        ivPartThree = view.findViewById(R.id.iv_part_three);

        btnNext = view.findViewById(R.id.btn_next);

        View rlPartOne = view.findViewById(R.id.rl_part_one);
        rlPartOne.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // showDialog maps the numbers 1 to 3 onto the request codes; any other number
                // would make both dialog buttons start nothing.
                showDialog(1); //PART_ONE
            }
        });

        View rlPartTwo = view.findViewById(R.id.rl_part_two);
        rlPartTwo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showDialog(2); //PART_TWO
            }
        });

        View rlPartThree = view.findViewById(R.id.rl_part_three);
        rlPartThree.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showDialog(3); //PART_THREE
            }
        });

        // Clickable only after onResume has seen all three paths. The extra keys are spelled
        // "partwoUrl" and "parthreeUrl" exactly as here, so any reader must use these keys.
        btnNext.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, OnlineDiagActivity.class);
                intent.putExtra("partoneUrl", partOneUrl);
                intent.putExtra("partwoUrl", partTwoUrl);
                intent.putExtra("parthreeUrl", partThreeUrl);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData(Context context) {

    }

    @Override
    public void initImmersionBar() {
        // Colours the status bar with main_color and pads the layout for the system windows so
        // content does not sit under the bar.
        ImmersionBar.with(this).statusBarColor(R.color.main_color)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 显示拍摄照片和相册上传的Dialog，并对回调做出处理
     */
    private void showDialog(int type) {
        // Both dialog buttons start their activity with the same request code for the part, so
        // onActivityResult treats a taken photo and an uploaded one alike.
        CustomDialogUtils.showBottom(context, getString(R.string.dialog_take_photo), getString(R.string.dialog_switch_photo), new CustomDialogUtils.DialogClickListener() {
            @Override
            public void firstCick() {
                Intent intent = new Intent(context, TakePhotoActivity.class);
                // Only the camera path gets extras: mode 2 and the value of
                // MainFragment.lastBattert under the key lastBattery.
                intent.putExtra("type", 2);
                intent.putExtra("lastBattery", MainFragment.lastBattert);
                // A type outside 1 to 3 matches no case and launches nothing.
                switch (type) {
                    case 1:
                        startActivityForResult(intent, PART_ONE);
                        break;
                    case 2:
                        startActivityForResult(intent, PART_TWO);
                        break;
                    case 3:
                        startActivityForResult(intent, PART_THREE);
                        break;
                }
            }

            @Override
            public void secondClick() {
                Intent intent = new Intent(context, UploadPhotoActivity.class);
                switch (type) {
                    case 1:
                        startActivityForResult(intent, PART_ONE);
                        break;
                    case 2:
                        startActivityForResult(intent, PART_TWO);
                        break;
                    case 3:
                        startActivityForResult(intent, PART_THREE);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 is handled, so a return of RESULT_CANCELED (0) or RESULT_OK (-1)
        // leaves the part unchanged. A null Intent is ignored as well.
        if (resultCode == 1) {
            if (data == null) return;
            switch (requestCode) {
                case PART_ONE:
                    // A missing "file" extra stores null here, and the next button then stays
                    // disabled.
                    partOneUrl = data.getStringExtra("file");
                    Glide.with(context).load(partOneUrl).into(ivPartOne);
                    ivPartOne.setVisibility(View.VISIBLE);
                    break;
                case PART_TWO:
                    partTwoUrl = data.getStringExtra("file");
                    Glide.with(context).load(partTwoUrl).into(ivPartTwo);
                    ivPartTwo.setVisibility(View.VISIBLE);
                    break;
                case PART_THREE:
                    partThreeUrl = data.getStringExtra("file");
                    Glide.with(context).load(partThreeUrl).into(ivPartThree);
                    ivPartThree.setVisibility(View.VISIBLE);
                    break;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When coming back from the photo screen this runs after onActivityResult, so a third
        // filled part enables the button at once. Any path that is null again disables it.
        if (partOneUrl != null && partTwoUrl != null && partThreeUrl != null) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.bg_start_use);
            btnNext.setTextColor(Color.WHITE);
        } else {
            btnNext.setBackgroundResource(R.drawable.bg_btn_enabled);
            btnNext.setEnabled(false);
            btnNext.setTextColor(Color.BLACK);
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_online_diagnosis;
    }

    @Override
    public Object createPresenter() {
        return null;
    }


}
