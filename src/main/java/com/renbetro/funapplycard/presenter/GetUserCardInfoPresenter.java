/*
 * Fetches the user's bound bank cards and withdrawal figures and passes them to the nested
 * IGetUserCard callback in one call. The request sends no parameters and shows progress. Only code
 * "00000" goes on, and other codes are dropped without notice. Gson parses the cards from the
 * "userBankCards" array into UserBank objects. The balance and minimum withdrawal stay strings,
 * and the card limit is read as an int.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.UserBank;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCardInfoPresenter extends BasePresenter {

    private static final String TAG = "GetUserCardInfoPresente";

    IGetUserCard iGetUserCard;
    public GetUserCardInfoPresenter(Context context, IGetUserCard iGetUserCard) {
        super(context);
        this.iGetUserCard = iGetUserCard;
    }
    public void getUserCard() {

        doPost(null, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    JSONArray userBankArray = result.optJSONArray("userBankCards");
                    // A user with no bound cards may get no array at all.
                    if (userBankArray == null) {
                        userBankArray = new JSONArray();
                    }
                    // Gson turns the text "[]" into an empty list, so the callback gets a list
                    // rather than null when no cards are bound.
                    List<UserBank> userBankList = new Gson().fromJson(userBankArray.toString(), new TypeToken<List<UserBank>>(){}.getType());
                    String moneyAvailable = result.optString("moneyAvailable");
                    String minWithdraw = result.optString("userMoneyWithdrawMix");
                    // optInt yields 0 when "maxBindBankCount" is missing or not a number, and that
                    // reaches the callback as a limit of zero cards.
                    int bankMaxCount = result.optInt("maxBindBankCount");
                    iGetUserCard.getUserCard(userBankList, moneyAvailable, minWithdraw, bankMaxCount);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "wallet/userBankInfo";
    }

    /**
     * Receives the parsed card list, the available balance, the minimum withdrawal and the maximum
     * number of cards that can be bound, and is called only on success.
     */
    public interface IGetUserCard {
        void getUserCard(List<UserBank> userBankList, String moneyAvailable, String minWithdraw, int bankMaxCount);
    }
}
