/*
 * Shows the card-application hub: a horizontal strip of banks, a grid of selectable banks capped
 * at eight until expanded, and buttons to other screens. onCreate hands both adapters the
 * activity's own lists. When BankPresenter answers, getBankResp fills those same lists and
 * notifies the adapters. Tapping a bank opens a card list, goes straight to the application form,
 * or shows the wait dialog.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.UrlActivity;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.Bank;
import com.renbetro.funapplycard.iview.IBank;
import com.renbetro.funapplycard.presenter.BankPresenter;
import com.renbetro.funapplycard.ui.adapter.ChoiceBankAdapter;
import com.renbetro.funapplycard.ui.adapter.RollBankAdapter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.widget.HorizontalListView;
import com.renbetro.funapplycard.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ApplyCardActivity extends AbstractBaseActivity implements IBank {

    @BindView(R.id.hlv_bank)
    HorizontalListView hlvBank;
    @BindView(R.id.bankGridView)
    MyGridView bankGridView;
    @BindView(R.id.tv_moreBank)
    TextView tvMoreBank;
    @BindView(R.id.img_sign_gif)
    ImageView imgSignGif;

    /**
     * Both lists are given to the adapters in onCreate, so they are filled in place with addAll
     * rather than replaced, or the adapters would not see the data.
     */
    List<Bank> rollBank = new ArrayList<>();
    List<Bank> choiceBankList = new ArrayList<>();
    RollBankAdapter rollBankAdapter;
    ChoiceBankAdapter choiceBankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_card);
        ButterKnife.bind(this);
        BankPresenter bankPresenter = new BankPresenter(this, this);
        // The request starts before the adapters are created; getBankResp calls both adapters, so
        // they must be assigned by the time the response is delivered.
        bankPresenter.getBank();

        //加载gif
        Glide.with(this).load(R.drawable.sign).into(imgSignGif);

        //轮播银行列表
        rollBankAdapter = new RollBankAdapter(this, rollBank);
        hlvBank.setAdapter(rollBankAdapter);

        choiceBankAdapter = new ChoiceBankAdapter(this, choiceBankList);
        bankGridView.setAdapter(choiceBankAdapter);

        hlvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only status "1" navigates. is_list 1 goes to CreditCardListActivity so a card
                // type can be picked; any other value goes straight to InputApplyInfoActivity with
                // just the bank id.
                if (rollBank.get(position).getStatus().equals("1")) {
                    if (rollBank.get(position).getIs_list() == 1) {
                        startActivity(new Intent(ApplyCardActivity.this, CreditCardListActivity.class).putExtra("bankId", rollBank.get(position).getId()));
                    } else {
                        startActivity(new Intent(ApplyCardActivity.this, InputApplyInfoActivity.class).putExtra("bankId", rollBank.get(position).getId()));
                    }

                } else {
                    showWaitDialog();
                }
            }
        });
        bankGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chooseBankId of 0 shows the wait dialog. Otherwise both ids are sent as
                // strings, made by joining them with "".
                if (choiceBankList.get(position).getChooseBankId() == 0) {
                    showWaitDialog();
                } else {
                    startActivity(new Intent(ApplyCardActivity.this, InputApplyInfoActivity.class).putExtra("bankId", "" + choiceBankList.get(position).getBankId()).putExtra("chooseBankId", "" + choiceBankList.get(position).getChooseBankId()));
                }
            }
        });
    }

    @OnClick({R.id.ib_back, R.id.btn_progressSearch, R.id.btn_sign, R.id.btn_service, R.id.btn_creditCard, R.id.tv_moreBank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_progressSearch:
                startActivity(new Intent(this, ProgressSearchActivity.class));
                break;
            case R.id.btn_sign:
                // The sign page URL is the server URL plus the SignManager path, with the current
                // session id as a query parameter.
                startActivity(new Intent(this, UrlActivity.class)
                        .putExtra("urlTitle", "签到")
                        .putExtra("url", Config.get().getServerUrl() + "SignManager/index?sessionId=" + Config.get().getSessionId()));
                break;
            case R.id.btn_service:
                startActivity(new Intent(this, MyServiceActivity.class));
                break;
            case R.id.btn_creditCard:
                startActivity(new Intent(this, BankActivity.class));
                break;
            case R.id.tv_moreBank:
                // Raising the cap to the full list size shows every bank; the more link itself
                // stays visible.
                choiceBankAdapter.setSize(choiceBankList.size());
                choiceBankAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void getBankResp(List<Bank> choiceBank, List<Bank> rollBank) {
        this.rollBank.addAll(rollBank);
        rollBankAdapter.notifyDataSetChanged();
        choiceBankList.addAll(choiceBank);

        // The cap uses the size of this response. Example: 12 banks shows 8 and keeps the more
        // link; 5 banks hides the link and shows all 5.
        if (choiceBank.size() <= 8) {
            tvMoreBank.setVisibility(View.GONE);
            choiceBankAdapter.setSize(choiceBank.size());
        } else {
            choiceBankAdapter.setSize(8);
        }
        choiceBankAdapter.notifyDataSetChanged();
    }
}
