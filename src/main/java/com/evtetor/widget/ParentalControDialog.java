/*
 * Shows a multiplication question as a gate: two random single-digit factors are displayed, and
 * the user must tap the digits of their product on a ten-key grid. onCreate inflates the layout.
 * initView then binds the views, draws the first question and builds the keypad. Each key tap goes
 * through dealResult, which checks it against mResult one digit at a time. A wrong digit calls
 * errorEntry, which draws a new question and shakes the panel, while a correct answer calls
 * successEntry. The listener hears success on a correct answer and giveUp when the dialog closes
 * any other way.
 */
package com.evtetor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.widget.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ParentalControDialog extends AlertDialog implements DialogInterface.OnDismissListener {
    private final Context mContext;
    private ImageView ivCancel;
    private RelativeLayout rlMain;
    /**
     * 因数1
     */
    private TextView tvFactorOne;
    /**
     * 因数2
     */
    private TextView tvFactorTwo;
    /**
     * 输入结果
     */
    private TextView tvResult;
    private RecyclerView rvSelectResult;
    /**
     * Key labels in grid order, filled once by initRecyclerView and handed to the adapter.
     */
    private List<String> resultList = new ArrayList<>(10);

    /**
     * Expected product as text; it has one or two digits because each factor is 0 to 9.
     */
    private String mResult;
    /**
     * Set once the first of two digits is matched; resetFactor clears it so each new question
     * starts from the first digit.
     */
    private boolean mFirstDigitEntered;
    private CalculateResultListener calculateResultListener;
    /**
     * Set by successEntry so onDismiss can tell a solved dialog from a closed one; nothing clears
     * it, so after one success this instance no longer reports giveUp.
     */
    private boolean isSuccess;


    public ParentalControDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ParentalControDialog(@NonNull Context context) {
        this(context, R.style.Theme_Light_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_parental_control, null);
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
        ivCancel = view.findViewById(R.id.iv_cancel);
        rlMain = view.findViewById(R.id.rl_main);
        tvFactorOne = view.findViewById(R.id.tv_factor_one);
        tvFactorTwo = view.findViewById(R.id.tv_factor_two);
        tvResult = view.findViewById(R.id.tv_result);
        rvSelectResult = view.findViewById(R.id.rv_select_result);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        resetFactor();
        initRecyclerView();
        // Registered here so every close, including the cancel icon, passes through onDismiss.
        setOnDismissListener(this);
    }

    /**
     * reset  因数
     */
    private void resetFactor() {
        // Math.random() is in [0,1), so the cast gives 0 through 9 and the product ranges from 0
        // to 81.
        int factorOne = (int) (Math.random() * (10));
        int factorTwo = (int) (Math.random() * (10));
        mResult = String.valueOf(factorOne * factorTwo);
        tvFactorOne.setText(String.valueOf(factorOne));
        tvFactorTwo.setText(String.valueOf(factorTwo));
        tvResult.setText("");
        mFirstDigitEntered = false;
    }

    private void initRecyclerView() {
        // Five columns lay the ten keys out in two rows.
        rvSelectResult.setLayoutManager(new GridLayoutManager(mContext, 5));
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(getContext(), 5, 10, true);
        rvSelectResult.addItemDecoration(itemDecoration);
        SelectResultAdapter selectResultAdapter = new SelectResultAdapter();
        //添加数据
        for (int i = 0; i < 10; i++) {
            int result = i + 1;
            if (result == 10) {
                result = 0;
            }
            resultList.add(String.valueOf(result));
        }
        selectResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are the strings from resultList, so the cast holds.
                String selectValue = (String) adapter.getItem(position);
                dealResult(selectValue);
            }
        });
        rvSelectResult.setAdapter(selectResultAdapter);
        selectResultAdapter.setNewData(resultList);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //弹窗未验证成功,关闭窗口做出回调（告知其中原因或者执行某些功能）
        if (!isSuccess && calculateResultListener != null) {
            calculateResultListener.giveUp();
        }
    }

    private void dealResult(String selectValue) {
        //结果是1位数
        if (mResult.length() == 1) {
            if (mResult.equals(selectValue)) {
                tvResult.setText(selectValue);
                successEntry();
            } else {
                errorEntry();
            }
        } else
            //结果是2位数
            if (mResult.length() == 2) {
                // Example: 7 x 8 gives "56". The first tap must be 5, which is shown and sets
                // mFirstDigitEntered, and then 6 completes the answer; a miss at either step
                // brings a new question.
                if (!mFirstDigitEntered) {
                    String firstResult = mResult.substring(0, 1);
                    if (firstResult.equals(selectValue)) {
                        mFirstDigitEntered = true;
                        tvResult.setText(selectValue);
                    } else {
                        errorEntry();
                    }

                } else {
                    String secondResult = mResult.substring(1);
                    if (secondResult.equals(selectValue)) {
                        // Shows the whole product rather than only the last digit.
                        tvResult.setText(mResult);
                        successEntry();
                    } else {
                        errorEntry();
                    }
                }
            }

    }

    /**
     * 成功执行体
     */
    private void successEntry() {
        dismiss();
        // Must be true before onDismiss runs, or giveUp would be reported along with success.
        isSuccess = true;
        if (calculateResultListener != null) {
            calculateResultListener.success();
        }
    }

    /**
     * 失败执行体
     */
    private void errorEntry() {
        // A wrong digit replaces the question, so a guess cannot be retried against the same
        // factors.
        resetFactor();
        // Moves the panel between -10 and 10 pixels; 100 ms per pass with 3 reversing repeats
        // gives four passes, about 400 ms.
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        rlMain.startAnimation(animation);
    }

    /**
     * Optional; both callbacks are skipped while it is null.
     */
    public void setOnCalculateResultListener(CalculateResultListener calculateResultListener) {
        this.calculateResultListener = calculateResultListener;
    }

    public interface CalculateResultListener {
        void success();

        void giveUp();
    }

    /**
     * Puts each key label into tv_select_result of the item_select_result layout.
     */
    class SelectResultAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SelectResultAdapter() {
            super(R.layout.item_select_result);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_select_result, item);
        }
    }
}
