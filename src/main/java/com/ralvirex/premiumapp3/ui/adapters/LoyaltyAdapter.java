/*
 * A RecyclerView adapter listing loyalty card transactions that asks for the next page as the user
 * nears the end of the loaded rows. The entry list passed in is kept as the adapter's data, so the
 * owner adds new transactions to that same list and then calls loyaltyUpdated with the server
 * total. That call clears the fetching flag and redraws the rows. Each row shows the date, a
 * signed and coloured amount, the balance and an optional reason.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS;
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class LoyaltyAdapter extends RecyclerView.Adapter<LoyaltyAdapter.LoyaltyViewHolder> {

    /**
     * Replaced by the list passed to the constructor.
     */
    private ArrayList<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction> mEntries = new ArrayList<>();

    private Context mContext;
    /**
     * Number of pages requested so far; it starts at 0, and each request raises it before the
     * event is built.
     */
    private int currentPage = 0;
    private boolean isFetchingTransactions = false;
    /**
     * While this is 0, mEntries.size() >= totalTransactions always holds, so no page is requested
     * until loyaltyUpdated has supplied a total.
     */
    private int totalTransactions = 0;

    public LoyaltyAdapter(Context context, ArrayList<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction> entries) {

        mContext = context;
        mEntries = entries;
    }

    @Override
    public LoyaltyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.loyalty_item, parent, false);
        LoyaltyViewHolder vh = new LoyaltyViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(LoyaltyViewHolder holder, int position) {

        holder.bindView(mEntries.get(position), position);

        // automatically check for additional transactions when the user scrolls
        if (position > (currentPage * 30) - 10 && !(mEntries.size() >= totalTransactions) && !isFetchingTransactions) {
            isFetchingTransactions = true;
            currentPage++;
            new EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS(currentPage);
        }
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    /**
     * Must follow each page load; until it runs, isFetchingTransactions stays true and no further
     * page is requested.
     */
    public void loyaltyUpdated(int transactionCount) {
        totalTransactions = transactionCount;
        isFetchingTransactions = false;
        notifyDataSetChanged();
    }

    class LoyaltyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.dateTextView)
        TextView mDateTextView;

        @BindView(R.id.amountTextView)
        TextView mAmountTextView;

        @BindView(R.id.balanceTextView)
        TextView mBalanceTextView;

        @BindView(R.id.reasonTextView)
        TextView mReasonTextView;

        @BindView(R.id.separatorLine)
        View mSeparatorLine;

        LoyaltyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The server time is parsed and shown as day and short month; on a parse failure the date
         * view keeps its previous text.
         */
        void bindView(GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction entry, int position) {

            DateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            DateFormat transactionDate = new SimpleDateFormat("dd MMM", Locale.getDefault());
            Currency currency = Currency.getInstance(Locale.getDefault());

            try {
                mDateTextView.setText(transactionDate.format(serverTime.parse(entry.localTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Zero and negative amounts both show "-": an amount of -5.5 with symbol "£" shows
            // "-£5.50" in red, and 12 shows "+£12.00" in green.
            mAmountTextView.setText(String.format(Locale.getDefault(), "%s%s%.2f", entry.amount > 0 ? "+" : "-", currency.getSymbol(), Math.abs(entry.amount)));
            mAmountTextView.setTextColor(ContextCompat.getColor(mContext, entry.amount > 0 ? R.color.green : R.color.red));

            mBalanceTextView.setText(String.format(Locale.getDefault(), "%s%.2f", currency.getSymbol(), Math.abs(entry.balance)));

            // Hidden on the first row so no divider appears above the top entry.
            mSeparatorLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

            if (entry.transactionDescription != null) {

                mReasonTextView.setText(String.format("* %s", entry.transactionDescription));
            } else {
                mReasonTextView.setText("");
            }
        }
    }
}
