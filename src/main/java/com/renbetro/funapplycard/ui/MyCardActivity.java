/*
 * Shows the user's bound bank cards in a list. Each card can be deleted after a confirmation
 * dialog, and the add button opens either card binding or identity verification.
 * GetUserCardInfoPresenter fills the list through the getUserCard callback. That same request runs
 * again after a delete succeeds and after AddBankCardActivity returns RESULT_OK, so every change
 * reaches the screen by a full reload from the presenter.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.UserBank;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.presenter.DeleteBankCardPresenter;
import com.renbetro.funapplycard.presenter.GetUserCardInfoPresenter;
import com.renbetro.funapplycard.ui.adapter.MyCardAdapter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCardActivity extends AbstractBaseActivity implements GetUserCardInfoPresenter.IGetUserCard {

    /**
     * Request code passed to startActivityForResult; onActivityResult matches on it to decide
     * whether to reload the cards.
     */
    private static final int ADD_BANK = 1;
    @BindView(R.id.lv_myCard)
    ListView lvMyCard;
    /**
     * The list handed to the adapter. getUserCard clears and refills this same instance, then
     * notifies the adapter, instead of assigning a new list.
     */
    private List<UserBank> userBankList=new ArrayList<>();
    private MyCardAdapter myCardAdapter;
    private GetUserCardInfoPresenter getUserCardInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        ButterKnife.bind(this);

        getUserCardInfoPresenter=new GetUserCardInfoPresenter(this,this);
        getUserCardInfoPresenter.getUserCard();
        myCardAdapter=new MyCardAdapter(this, userBankList, new MyCardAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int position) {

                // The card is looked up at tap time for the dialog text, which shows the last four
                // characters of bank_no: for "6222020012345678" that is "5678", followed by the
                // bank name.
                final UserBank userBank = userBankList.get(position);
                showDialog("提示", "确认删除尾号为" + userBank.getBank_no().substring(userBank.getBank_no().length() - 4) + userBank.getBank_name()+"的银行卡么", "取消", "删除", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        // A successful delete does not remove the row locally; it triggers a fresh
                        // getUserCard request, so the list shows what the presenter returns.
                        DeleteBankCardPresenter deleteBankCardPresenter=new DeleteBankCardPresenter(MyCardActivity.this, new ICommon() {
                            @Override
                            public void onSuccess() {
                                getUserCardInfoPresenter.getUserCard();
                            }
                        });
                        // The position captured when delete was tapped is looked up in
                        // userBankList again when the user confirms, and that card's id is sent to
                        // the presenter.
                        deleteBankCardPresenter.delete(userBankList.get(position).getId());
                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                });


            }
        });
        lvMyCard.setAdapter(myCardAdapter);
    }

    @OnClick({R.id.ib_back, R.id.btn_addCard})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_addCard:
                // Users whose is_auth is "0" get a toast and are sent to AuthActivity instead of
                // the card form. No result is awaited on that path, so the list is not reloaded
                // afterwards.
                if (Config.get().getUserInfo().getIs_auth().equals("0")){
                    PromptUtil.toastshort(this, "请先实名认证");
                    startActivity(new Intent(this, AuthActivity.class));
                }else {
                    startActivityForResult(new Intent(this, AddBankCardActivity.class), ADD_BANK);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card bound in AddBankCardActivity shows once the list is loaded again.
        if (requestCode == ADD_BANK && resultCode == RESULT_OK) {
            getUserCardInfoPresenter.getUserCard();
        }
    }

    /**
     * Presenter callback. Only bankList is used here; moneyAva, minWithdraw and bankMaxCount are
     * ignored by this screen.
     */
    @Override
    public void getUserCard(List<UserBank> bankList, String moneyAva, String minWithdraw, int bankMaxCount) {
        userBankList.clear();
        userBankList.addAll(bankList);
        myCardAdapter.notifyDataSetChanged();
    }
}
