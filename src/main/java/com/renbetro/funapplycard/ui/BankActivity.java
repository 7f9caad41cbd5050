/*
 * Lists credit-card banks with a live search by name. allCreditCardBankList keeps every bank from
 * CreditCardBankPresenter. creditCardBankList is the shown subset, used by the adapter and indexed
 * by clicks. Each text change rebuilds the shown list from the full one, copying all or keeping
 * names that contain the key, and getCreditBank applies the same rule when data arrives.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.CreditCardBank;
import com.renbetro.funapplycard.iview.ICreditBank;
import com.renbetro.funapplycard.presenter.CreditCardBankPresenter;
import com.renbetro.funapplycard.ui.adapter.SearchBankAdapter;

import java.util.ArrayList;
import java.util.List;

public class BankActivity extends AbstractBaseActivity implements ICreditBank {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_searchBank)
    EditText etSearchBank;
    @BindView(R.id.bankGridView)
    GridView bankGridView;

    /**
     * Shown subset owned by the adapter; click positions index into this list, not the full one.
     */
    List<CreditCardBank> creditCardBankList = new ArrayList<>();
    /**
     * Full set from the server, never filtered; every search starts from it.
     */
    List<CreditCardBank> allCreditCardBankList = new ArrayList<>();

    SearchBankAdapter adapter;
    private CreditCardBankPresenter creditCardBankPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        ButterKnife.bind(this);
        adapter = new SearchBankAdapter(this, creditCardBankList);
        bankGridView.setAdapter(adapter);
        creditCardBankPresenter = new CreditCardBankPresenter(this, this);
        creditCardBankPresenter.getCreditBank();

        etSearchBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString().trim();
                // Cleared first because filter only appends. Example: with A-Bank and B-Bank, key
                // "A" leaves A-Bank, and clearing the box restores both.
                creditCardBankList.clear();
                if (key.equals("")) {
                    creditCardBankList.addAll(allCreditCardBankList);
                } else {
                    filter(key);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bankGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position refers to the filtered list, so the bank opened matches the one shown.
                CreditCardBank creditCardBank = creditCardBankList.get(position);
                // Same routing as the apply screen: status "1" opens the card list or the form,
                // depending on is_list; any other status shows the wait dialog.
                if (creditCardBank.getStatus().equals("1")) {
                    if (creditCardBank.getIs_list() == 1) {
                        startActivity(new Intent(BankActivity.this, CreditCardListActivity.class).putExtra("bankId", creditCardBank.getId()));
                    } else {
                        startActivity(new Intent(BankActivity.this, InputApplyInfoActivity.class).putExtra("bankId", creditCardBank.getId()));
                    }
                } else {
                    showWaitDialog();
                }
            }
        });
    }

    /**
     * Appends, in original order, every bank whose name contains the key as a case-sensitive
     * substring; it does not clear creditCardBankList, so callers clear it first.
     */
    public void filter(String key) {
        for (int i = 0; i < allCreditCardBankList.size(); i++) {
            if (allCreditCardBankList.get(i).getBank_name().contains(key)) {
                creditCardBankList.add(allCreditCardBankList.get(i));
            }
        }
    }

    @Override
    public void getCreditBank(List<CreditCardBank> creditCardBanks) {
        // Search text typed before the response came back filters the banks shown.
        allCreditCardBankList.addAll(creditCardBanks);
        String key = etSearchBank.getText().toString().trim();
        if (key.equals("")) {
            creditCardBankList.addAll(creditCardBanks);
        } else {
            filter(key);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
