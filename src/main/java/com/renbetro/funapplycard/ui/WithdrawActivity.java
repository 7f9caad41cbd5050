/*
 * Runs the wallet withdrawal screen. On creation it asks GetUserCardInfoPresenter for the user's
 * bank cards, and that presenter's getUserCard callback stores the card list, the available
 * amount, the minimum withdrawal and the card limit in fields that later clicks read. While the
 * user types, the amount field is capped at the available amount. The select-bank button opens a
 * bottom sheet whose last row starts AddBankCardActivity and whose other rows pick a card through
 * setBank, and a successful add reloads the cards. The withdraw button checks the input, then
 * passes the amount and the selected card's id to WithdrawPresenter, which closes the screen on
 * success.
 */
package com.renbetro.funapplycard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.UserBank;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.presenter.GetUserCardInfoPresenter;
import com.renbetro.funapplycard.presenter.WithdrawPresenter;
import com.renbetro.funapplycard.ui.adapter.SelectBankDialogAdapter;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.widget.MyListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包提现界面
 */
public class WithdrawActivity extends AbstractBaseActivity implements GetUserCardInfoPresenter.IGetUserCard {
    /**
     * Request code for AddBankCardActivity; onActivityResult matches it to know that the card list
     * must be reloaded.
     */
    private static final int ADD_BANK = 1;
    @BindView(R.id.tv_availibleWithdraw)
    TextView tvAvailibleWithdraw;
    @BindView(R.id.tv_bankName)
    TextView tvBankName;
    @BindView(R.id.img_bankIcon)
    ImageView imgBankIcon;
    @BindView(R.id.et_withdraw)
    EditText etWithdraw;
    @BindView(R.id.btn_addCard)
    RelativeLayout btnAddCard;
    @BindView(R.id.btn_selectBank)
    RelativeLayout btnSelectBank;

    /**
     * Kept as a field so onActivityResult can request the card list again after a card is added.
     */
    private GetUserCardInfoPresenter getUserCardInfoPresenter;
    /**
     * Starts empty and is replaced whole by getUserCard, so checks made before the first response
     * see a size of 0.
     */
    private List<UserBank> userBankList = new ArrayList<>();
    /**
     * Available amount as a string from the presenter; it stays null until getUserCard runs and is
     * parsed with Double.parseDouble wherever it is compared.
     */
    private String moneyAva;
    /**
     * Minimum withdrawal as a string from the presenter, parsed only after the no-card check has
     * passed.
     */
    private String minWithDraw;
    private Dialog selectbankDialog;
    /**
     * Defaults to 0, and getUserCard resets it to 0 through setBank whenever the list is
     * non-empty.
     */
    private int selectPosition;    //选中的银行卡位置
    /**
     * Card limit from the presenter's banknum; it is 0 until the first response.
     */
    private int maxCardCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        getUserCardInfoPresenter = new GetUserCardInfoPresenter(this, this);
        // The result arrives later through the getUserCard callback and fills the fields above.
        getUserCardInfoPresenter.getUserCard();
        etWithdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String moneyStr = s.toString();
                // Empty text and a lone "." are skipped because parseDouble throws
                // NumberFormatException on them.
                if (!moneyStr.equals("") && !moneyStr.equals(".")) {
                    double money = Double.parseDouble(moneyStr);
                    // Clamp input to the available amount, once getUserCard has set it. With
                    // "50.00" available, typing "60" replaces the text with "50.00". setText fires
                    // this callback again, but the new value is not greater, so it stops there.
                    if (moneyAva != null && money > Double.parseDouble(moneyAva)) {
                        etWithdraw.setText(moneyAva);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.ib_back, R.id.btn_selectBank, R.id.btn_addCard, R.id.btn_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_selectBank:
                // A new dialog and adapter are built on each tap, so the list reflects the current
                // userBankList and selectPosition.
                selectbankDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_bank, null);
                MyListView2 mlvCard = inflate.findViewById(R.id.mlv_card);
                final SelectBankDialogAdapter adapter = new SelectBankDialogAdapter(this, userBankList);
                adapter.setSelect(selectPosition);
                mlvCard.setAdapter(adapter);
                mlvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectbankDialog.dismiss();
                        // The last adapter position opens the add-card screen and any other
                        // position selects that card; in both cases the dialog is dismissed first.
                        if (position == adapter.getCount() - 1) {      //添加银行卡

                            startActivityForResult(new Intent(WithdrawActivity.this, AddBankCardActivity.class),ADD_BANK);
                        } else {
                            //选择银行卡的点击事件
                            setBank(position);

                        }
                    }
                });
                selectbankDialog.setContentView(inflate);
                Window dialogWindow = selectbankDialog.getWindow();
                // The sheet is pinned to the bottom at full width and raised 20 pixels; show is
                // called only when getWindow returned a window.
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.y = 20;
                    dialogWindow.setAttributes(lp);
                    selectbankDialog.show();
                }
                break;
            case R.id.btn_addCard:
                // This is an equality test against the presenter's limit: with a limit of 5, a
                // fifth card blocks adding and a toast is shown instead.
                if (userBankList.size() == maxCardCount) {
                    PromptUtil.toastshort(this, "最多绑定" + maxCardCount + "张银行卡");
                } else {
                    startActivityForResult(new Intent(WithdrawActivity.this, AddBankCardActivity.class),ADD_BANK);
                }
                break;
            case R.id.btn_withdraw:
                // The trimmed text is checked in this order: empty or a lone ".", then no cards,
                // then below the minimum; each failure shows a toast and sends nothing.
                String money = etWithdraw.getText().toString().trim();
                if (money.equals("") || money.equals(".")) {
                    PromptUtil.toastshort(this, "请输入提现金额");
                } else if (userBankList.size() == 0) {
                    // Also the case until getUserCard has set the list and the minimum.
                    PromptUtil.toastshort(this, "请先添加银行卡");
                } else if (Double.parseDouble(money) < Double.parseDouble(minWithDraw)) {
                    PromptUtil.toastshort(this, "最少提现" + minWithDraw + "元");
                } else {
                    // The success callback finishes the activity, so the screen closes only once
                    // the withdrawal has been reported as successful.
                    WithdrawPresenter withdrawPresenter = new WithdrawPresenter(this, new ICommon() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }
                    });
                    // Sends the text as typed, after trimming, together with the id of the card at
                    // selectPosition.
                    withdrawPresenter.withdraw(money, userBankList.get(selectPosition).getId());
                }

                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes the list; a cancelled add leaves all state unchanged.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case ADD_BANK:
                    getUserCardInfoPresenter.getUserCard();
                    break;
            }
        }
    }

    /**
     * Stores the index and shows the bank name followed by the last four characters of the card
     * number, so a number ending in 1234 shows as "Name(1234)"; the logo is then loaded with
     * Glide.
     */
    public void setBank(int position) {
        selectPosition=position;
        UserBank userBank = userBankList.get(position);
        tvBankName.setText(userBank.getBank_name() + "(" + userBank.getBank_no().substring(userBank.getBank_no().length() - 4) + ")");
        Glide.with(this).load(userBank.getBing_logo()).into(imgBankIcon);
    }

    @Override
    public void getUserCard(List<UserBank> userBanks, String amount, String minimum, int banknum) {
        this.userBankList = userBanks;
        moneyAva = amount;
        minWithDraw = minimum;
        maxCardCount = banknum;
        if (userBankList.size() == 0) {
            btnAddCard.setVisibility(View.VISIBLE);
            btnSelectBank.setVisibility(View.GONE);
        } else {
            btnAddCard.setVisibility(View.GONE);
            btnSelectBank.setVisibility(View.VISIBLE);
            setBank(0);
        }

        tvAvailibleWithdraw.setText("¥" + amount);

    }
}
