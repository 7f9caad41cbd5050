/*
 * Shows the card types offered by one bank, whose id arrives as the "bankId" string extra. The id
 * goes to CreditCardListPresenter, and getCreditCardListResp appends the returned cards to the
 * list the adapter already holds. Tapping a card's apply action opens InputApplyInfoActivity with
 * the bank id and that card's id as chooseBankId.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.CreditCard;
import com.renbetro.funapplycard.iview.ICreditCardListResp;
import com.renbetro.funapplycard.presenter.CreditCardListPresenter;
import com.renbetro.funapplycard.ui.adapter.CreditCardListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreditCardListActivity extends AbstractBaseActivity implements ICreditCardListResp {

    @BindView(R.id.lv_cardTypeList)
    ListView lvCardTypeList;

    List<CreditCard> creditCardList = new ArrayList<>();
    CreditCardListAdapter adapter;

    /**
     * Kept in a field because the apply listener passes the same bank id on to the form.
     */
    private String bankId;
    private CreditCardListPresenter creditCardListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_list);
        ButterKnife.bind(this);
        //获得银行ID
        bankId = getIntent().getStringExtra("bankId");
        creditCardListPresenter = new CreditCardListPresenter(this, this);
        creditCardListPresenter.getCreditCardList(bankId);
        adapter = new CreditCardListAdapter(this, creditCardList);
        // The adapter holds creditCardList itself, so the response only needs addAll and notify.
        lvCardTypeList.setAdapter(adapter);

        adapter.setOnApplyClickListener(new CreditCardListAdapter.OnApplyClickListener() {
            @Override
            public void onApplyClick(int position) {
                // The position comes from the adapter and indexes creditCardList, the same list it
                // shows.
                startActivity(new Intent(CreditCardListActivity.this, InputApplyInfoActivity.class).putExtra("bankId", bankId).putExtra("chooseBankId", creditCardList.get(position).getId()));
            }
        });
    }

    @Override
    public void getCreditCardListResp(List<CreditCard> creditCardList) {
        // Appends rather than replaces, so the adapter's reference stays valid.
        this.creditCardList.addAll(creditCardList);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
