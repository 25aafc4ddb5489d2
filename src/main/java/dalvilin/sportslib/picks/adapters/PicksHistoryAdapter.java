/*
 * Turns a list of pick history entries into a flat RecyclerView list, with a date header row
 * placed before each run of consecutive picks that share the same formatted start day. setData
 * walks the input in order and buffers picks until the formatted day changes. createGameGroups
 * then appends one header item and the buffered pick items to the inherited items list.
 * onCreateViewHolder and onBindViewHolder choose between a header, an odds-style row and a plain
 * row, using the view type and ApplicationUtils.isOddsApp. Taps on rows go to the listener given
 * to setOnPickHistoryClickedListener, which is called without a null check, so it has to be set
 * before rows can be tapped.
 */
package dalvilin.sportslib.picks.adapters;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dalvilin.sportsdata.model.PickHistory;
import dalvilin.sportslib.R;
import dalvilin.sportslib.SportsLibraryApplication;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.utils.ApplicationUtils;

public class PicksHistoryAdapter extends BaseHeaderFooterAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnPickHistoryClickedListener onPickHistoryClickedListener;

    /**
     * context is assigned and items is allocated before setData runs, because setData formats
     * dates with context and clears items.
     */
    public PicksHistoryAdapter(Context context, List<PickHistory> pickHistories) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        setData(pickHistories);
    }

    /**
     * Grouping only merges adjacent picks, so input order matters. For example, picks dated Mon,
     * Mon, Tue become five items: header Mon, pick, pick, header Tue, pick. If the input were Mon,
     * Tue, Mon, the result would have three headers. This method sends no change notification
     * itself.
     */
    public synchronized void setData(List<PickHistory> pickHistories) {
        items.clear();

        String prevDateHeader = "";
        ArrayList<PickHistory> pickHistoryList = new ArrayList<>();
        for(PickHistory pickHistory : pickHistories){
            // FORMAT_UTC puts day boundaries in UTC rather than the device zone, so a late local
            // game can land under the next day's header. With no year shown, adjacent picks on the
            // same weekday and date in different years share one header.
            String dateHeader = DateUtils.formatDateTime(context, pickHistory.getStartDate().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_UTC | DateUtils.FORMAT_ABBREV_MONTH);

            if(!prevDateHeader.equals(dateHeader)){
                // The buffer is empty when the first pick arrives, so nothing is flushed then;
                // later day changes emit the finished group before a new one starts.
                if(pickHistoryList.size()>0){
                    createGameGroups(pickHistoryList, prevDateHeader);
                    pickHistoryList.clear();
                }

                prevDateHeader = dateHeader;
            }

            pickHistoryList.add(pickHistory);
        }
        // This flushes the last group, which no day change follows; without it the final day's
        // picks would be dropped. Empty input leaves items empty.
        if(pickHistoryList.size()>0){
            createGameGroups(pickHistoryList, prevDateHeader);
            pickHistoryList.clear();
        }
    }

    // View type 1 is a date header, 0 is a pick row
    private synchronized void createGameGroups(List<PickHistory> pickHistoryList, String dateHeader) {
        // A null list adds nothing at all, not even a header.
        if(pickHistoryList==null){
            return;
        }

        if(pickHistoryList.size()>0) {
            // The header's date is taken from the last pick in the group, not the first, and
            // getDateBy returns that date for header rows.
            items.add(new Item(1, new DateContent(dateHeader, pickHistoryList.get(pickHistoryList.size() - 1).getStartDate())));
        }

        for(PickHistory pickHistory : pickHistoryList) {
            items.add(new Item(0, pickHistory));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 gets a header holder; every other type is treated as a pick row, and
        // the odds check picks one of the two row layouts.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.list_header_picks_history, parent, false);
            return new HeaderViewHolder(v);
        }else if(ApplicationUtils.isOddsApp(SportsLibraryApplication.getContext())) {
            View v = inflater.inflate(R.layout.list_picks_history_with_odds_item, parent, false);
            return new PickHistoryWithOddsViewHolder(v);
        }else{
            View v = inflater.inflate(R.layout.list_item_picks_history, parent, false);
            return new PickHistoryViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This must make the same odds decision as onCreateViewHolder, or the cast below fails,
        // which is why both call isOddsApp.
        if (getItemViewType(position) == 1) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindItem(getItem(position));

        }else if(ApplicationUtils.isOddsApp(SportsLibraryApplication.getContext())){
            PickHistoryWithOddsViewHolder pickHistoryWithOddsViewHolder = (PickHistoryWithOddsViewHolder) holder;
            pickHistoryWithOddsViewHolder.bindItem(getItem(position));
            // The content is read again through getAdapterPosition when the tap happens, so a row
            // that has moved since binding reports its current pick.
            pickHistoryWithOddsViewHolder.viewPickInfo.setOnClickListener(v -> {
                PickHistory pickHistory = (PickHistory) getItem(holder.getAdapterPosition()).getContent();
                onPickHistoryClickedListener.onPickInfoClicked(pickHistory);

            });

            pickHistoryWithOddsViewHolder.viewGame.setOnClickListener(v -> {
                PickHistory pickHistory = (PickHistory) getItem(holder.getAdapterPosition()).getContent();
                onPickHistoryClickedListener.onGameClicked(pickHistory.getGameId(), pickHistory.getLeagueId());

            });

            pickHistoryWithOddsViewHolder.viewOdds.setOnClickListener(v -> {
                PickHistory pickHistory = (PickHistory) getItem(holder.getAdapterPosition()).getContent();
                onPickHistoryClickedListener.onOddsClicked(pickHistory);
            });
        }else{
            PickHistoryViewHolder pickHistoryViewHolder = (PickHistoryViewHolder) holder;
            pickHistoryViewHolder.bindItem(getItem(position));

            pickHistoryViewHolder.btnShowPickInfo.setOnClickListener(v -> {
                PickHistory pickHistory = (PickHistory) getItem(holder.getAdapterPosition()).getContent();
                onPickHistoryClickedListener.onPickInfoClicked(pickHistory);

            });

            pickHistoryViewHolder.itemView.setOnClickListener(v -> {
                PickHistory pickHistory = (PickHistory) getItem(holder.getAdapterPosition()).getContent();
                onPickHistoryClickedListener.onGameClicked(pickHistory.getGameId(), pickHistory.getLeagueId());
            });
        }
    }

    /**
     * Returns the group date for a header row and the pick's own start date for a pick row, so
     * callers can ask for a date at any position without knowing the row type.
     */
    public Date getDateBy(int i) {
        if (getItemViewType(i) == 1) {
            DateContent dateContent = (DateContent) getItem(i).getContent();
            return dateContent.getStartDate();
        }else{
            PickHistory pickHistory = (PickHistory) getItem(i).getContent();
            return pickHistory.getStartDate();
        }
    }

    /**
     * Sends a removal notice for every row that was present, from position 0, unlike setData,
     * which leaves notification to the caller.
     */
    public void clearData() {
        int removedCount = items.size();
        items.clear();
        notifyItemRangeRemoved(0, removedCount);
    }

    /**
     * Row used in odds apps, with three tappable areas (pick info, game, odds) that
     * onBindViewHolder wires to separate listener callbacks.
     */
    private static class PickHistoryWithOddsViewHolder extends BaseHeaderFooterAdapter.ViewHolder {
        private TextView tvTeams;
        private TextView tvPickType;
        private View viewPickInfo;
        private View viewGame;
        private View viewOdds;

        PickHistoryWithOddsViewHolder(View view) {
            super(view);
            this.tvTeams = view.findViewById(R.id.tv_teams);
            this.tvPickType = view.findViewById(R.id.tv_pick_type);
            this.viewPickInfo = view.findViewById(R.id.tv_pick_info);
            this.viewGame = view.findViewById(R.id.tv_game);
            this.viewOdds = view.findViewById(R.id.tv_odds);
        }

        void bindItem(Item item) {
            PickHistory pickHistory = (PickHistory) item.getContent();
            tvTeams.setText(String.format("%s @ %s", pickHistory.getAwayTeamName(), pickHistory.getHomeTeamName()));
            // For example, star value 3 and pick text "Over 45.5" show as "3-star pick on Over
            // 45.5", with the pick text in bold from the HTML b tag; here the number is formatted
            // with the default locale.
            tvPickType.setText(Html.fromHtml(String.format(Locale.getDefault(), "%d-star pick on <b>%s</b>", pickHistory.getStarValue(), pickHistory.getPickText())));
        }

    }

    private static class PickHistoryViewHolder extends BaseHeaderFooterAdapter.ViewHolder {
        private TextView tvTeams;
        private TextView tvPickType;
        private ImageView btnShowPickInfo;

        PickHistoryViewHolder(View itemView) {
            super(itemView);
            btnShowPickInfo = itemView.findViewById(R.id.btnShowPickInfo);
            tvTeams = itemView.findViewById(R.id.tvTeams);
            tvPickType = itemView.findViewById(R.id.tvPickType);
        }

        void bindItem(Item item) {
            PickHistory pickHistory = (PickHistory) item.getContent();
            // The plain row formats teams by concatenation and its star line without an explicit
            // locale, but the text layout matches the odds row.
            tvTeams.setText(pickHistory.getAwayTeamName() + " @ " + pickHistory.getHomeTeamName());
            tvPickType.setText(Html.fromHtml(String.format("%d-star pick on <b>%s</b>", pickHistory.getStarValue(), pickHistory.getPickText())));
        }
    }

    private static class HeaderViewHolder extends BaseHeaderFooterAdapter.ViewHolder {
        private TextView tvHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }

        void bindItem(Item item) {
            DateContent dateContent = (DateContent) item.getContent();
            // Shows the formatted day string built in setData, for example an abbreviated weekday
            // and month with no year.
            tvHeader.setText(dateContent.getTitle());
        }
    }

    public void setOnPickHistoryClickedListener(OnPickHistoryClickedListener onPickHistoryClickedListener) {
        this.onPickHistoryClickedListener = onPickHistoryClickedListener;
    }

    /**
     * onOddsClicked is called only from odds rows; plain rows fire just onPickInfoClicked from the
     * info button and onGameClicked from the whole row.
     */
    public interface OnPickHistoryClickedListener {
        void onPickInfoClicked(PickHistory pickHistory);
        void onGameClicked(int gameId, int leagueId);
        void onOddsClicked(PickHistory pickHistory);
    }

    /**
     * Content of a header item: the formatted day title and the start date of the last pick in its
     * group.
     */
    private static class DateContent {
        private String title;
        private Date startDate;

        public DateContent(String title, Date startDate) {
            super();
            this.title = title;
            this.startDate = startDate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }
    }
}
