/*
 * Shows the app's main screen: today's date, two daily puzzle tiles, optional tutorial and
 * rate-app banners, and the puzzle packs grouped by category. onViewCreated picks one of three
 * layout modes from the screen width and the layout's contents, then either keeps a RecyclerView
 * driven by PackAdapter or removes it in favour of expandable category cards built from pooled row
 * views. onResume rebuilds the daily tiles and calls refreshList, which takes fresh entries from
 * buildPackGroups and renders them for the current mode. Download progress for a pack flows back
 * through setPuzzleStatus into either the card holders map or the adapter's items.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import viewpool.ViewPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import net.zalneza.codewords.R;
import net.zalneza.codewords.activities.CWTutorialActivity;
import net.zalneza.wordgameslib.activities.PuzzleListActivity;
import net.zalneza.wordgameslib.activities.StoreActivity;
import net.zalneza.wordgameslib.views.CircleProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.AdLog;
import core.AdsRuntime;
import clock.Clock;
import core.AppController;
import data.AppSettings;
import data.DailyConfig;
import data.DailySet;
import data.PackManager;
import data.PuzzleProgress;
import data.PuzzleStore;
import util.PlacementTypes;
import events.AdsRefreshEvent;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import listeners.AdapterClickListener;
import listeners.PackCardClickListener;
import puzzle.Puzzle;
import rateapp.DialogRatePrompt;
import rateapp.PackInfoClickListener;
import rateapp.RateController;
import rateapp.ResultHandler;
import ui.LayoutDirections;

/**
 * Implements View.OnClickListener so the tutorial, store and rate-banner buttons wired in
 * onViewCreated all go through the single onClick switch.
 */
public final class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Chosen in onViewCreated: 1 for expandable category cards, 2 when the smallest screen width
     * is at least 600dp, 3 otherwise. Rendering, status updates and header visibility all branch
     * on it.
     */
    public int layoutMode = 3;

    /**
     * Null until the first onResume; onEvent skips refreshing while it is null, and pack lookups
     * use it as the language key.
     */
    public String puzzleLanguage;
    /**
     * Sum of puzzlesSolved over the packs whose progress buildPackGroups loaded; refreshList hides
     * the all-access panel once it reaches 50.
     */
    public int totalPuzzles;

    public LayoutInflater inflater;
    public ViewGroup cardsContainer;
    /**
     * Inflated only in the branch that removes the RecyclerView; otherwise it stays null and
     * refreshList skips its visibility update.
     */
    public View allAccessPanel;
    public TextView dateText;

    /**
     * Set to null when the card layout replaces it; the adapter is created only if it is still
     * non-null.
     */
    public RecyclerView recyclerView;
    /**
     * Exists only when the RecyclerView survives onViewCreated; refreshList and setPuzzleStatus
     * use it outside layout mode 1.
     */
    public PackAdapter adapter;

    public View tutorialHeader;
    public View rateAppHeader;
    /**
     * One view per entry of DAILY_PUZZLE_IDS, indexed the same way as the two daily sets built in
     * onResume.
     */
    public View[] dailyPuzzleViews;

    public final boolean topLevel = true;

    @Override
    public final boolean isTopLevel() { return topLevel; }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept as a field because refreshList inflates card groups later, outside any inflater
        // callback.
        inflater = LayoutInflater.from(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        dateText = (TextView) view.findViewById(R.id.txt_daily_puzzles_date);

        tutorialHeader = view.findViewById(R.id.header_tutorial);
        rateAppHeader = view.findViewById(R.id.header_rate_app);
        cardsContainer = (ViewGroup) view.findViewById(R.id.expandable_cards_container);
        final View firstListItemDivider = view.findViewById(R.id.first_list_item_divider);
        final View storeButton = view.findViewById(R.id.btn_store);
        final View panelStoreButton = view.findViewById(R.id.panel_store_button);
        final View puzzlePacksHeader = view.findViewById(R.id.puzzle_packs_header);

        // With no purchased packs the store button stays hidden; this is decided once per view
        // creation, not on each refresh.
        if (AppController.Services.packs().purchasedPacks.isEmpty()) {
            storeButton.setVisibility(View.GONE);
        }
        // The rate banner starts hidden; only onStart can reveal it.
        rateAppHeader.setVisibility(View.GONE);

        final View[] dailyPuzzleViews = new View[DAILY_PUZZLE_IDS.length];
        for (int i = 0; i < dailyPuzzleViews.length; i++) {
            dailyPuzzleViews[i] = view.findViewById(DAILY_PUZZLE_IDS[i]);
        }
        this.dailyPuzzleViews = dailyPuzzleViews;

        {
            int tmode;
            final int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;

            // smallestScreenWidthDp does not change with orientation, so a wide device stays in
            // mode 2 when rotated. Below 600dp, the presence of the expandable cards container in
            // the inflated layout selects mode 1.
            if (smallestWidth >= 600) {
                // Tablets
                tmode = 2;
            } else {
                if (cardsContainer != null) {
                    // Expandable card groups
                    tmode = 1;
                } else {
                    // Normal screens
                    tmode = 3;
                }
            }
            layoutMode = tmode;
        }

        // The inline store panel and first divider appear only in mode 3, the packs header only in
        // mode 2; mode 1 hides all three.
        panelStoreButton.setVisibility(layoutMode == 3 ? View.VISIBLE: View.GONE);
        firstListItemDivider.setVisibility(layoutMode == 3 ? View.VISIBLE: View.GONE);
        puzzlePacksHeader.setVisibility(layoutMode == 2 ? View.VISIBLE: View.GONE);

        // Branches on the value PlacementTypes.ordinal gives for layoutMode. refreshList needs
        // viewPool and the card container in mode 1 and the adapter in the other modes, so the
        // branch that creates the pool and removes the RecyclerView must be the one mode 1
        // reaches.
        switch (PlacementTypes.ordinal(layoutMode)) {
            case 0:
                // The pool keeps pack row views across refreshList calls so rows are reused rather
                // than created again on every refresh.
                viewPool = new ViewPool();
                final ViewParent parent = recyclerView.getParent();
                ((ViewGroup) parent).removeView(recyclerView);
                // Nulling the field keeps the adapter setup below from running in this layout.
                recyclerView = null;
                final View stubText = view.findViewById(R.id.stub_all_access_pass);
                allAccessPanel = ((ViewStub)stubText).inflate();
                break;

            case 1:
                // Three columns for the wide-screen grid.
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                break;

            default:
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                // The single-column list gets zero padding and a vertical divider between rows.
                recyclerView.setPadding(0, 0, 0, 0);
                recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
                break;
        }

        if (recyclerView != null) {
            // Only mode 2 asks the adapter for the card row layout and the extra all-access row
            // after the entries.
            final boolean showAllAccessHeader = layoutMode == 2;
            adapter = new PackAdapter(this.requireContext(), showAllAccessHeader);
            // Nested scrolling is turned off so the list does not run its own nested scroll inside
            // the screen's scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }

        MainFragment.this.tutorialHeader.findViewById(R.id.btn_start_tutorial).setOnClickListener(this);
        MainFragment.this.tutorialHeader.findViewById(R.id.btn_no_tutorial).setOnClickListener(this);
        storeButton.setOnClickListener(this);
        rateAppHeader.findViewById(R.id.btn_rate_app_yes).setOnClickListener(this);
        rateAppHeader.findViewById(R.id.btn_rate_app_no).setOnClickListener(this);
        final TextView txt_rate_app_message = (TextView) MainFragment.this.rateAppHeader.findViewById(R.id.txt_rate_app_message);
        // The message takes the app name as its format argument.
        txt_rate_app_message.setText(getString(R.string.rate_app_message_short_googleplay, getString(R.string.app_name)));

        // Force left-to-right layout direction on the collected views
        LayoutDirections.views = new ArrayList<View>();
        LayoutDirections.apply(view);
        for (Object item : LayoutDirections.views) {
            ((View) item).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // A failure while hiding the ad containers is only logged, so the rest of the screen still
        // shows.
        try {
            hideAdContainers(view);
        } catch (Exception e) {
            AdLog.logError(e);
        }
    }

    /**
     * Hides the native ad and other-apps containers found in the given view; static because it
     * needs only that view, not fragment state.
     */
    public static void hideAdContainers(View view) {
        final View otherAppsContainer = view.findViewById(R.id.other_apps_container);
        final View nativeAdContainer = view.findViewById(R.id.native_ad_container);

        AppController.Services.settings().getSessionCount();
        AdsRuntime.Companion.remoteConfig().getNumber("show_native_ad_at_launch_count");
        AdsRuntime.Companion.remoteConfig().getFlag("show_app_list");
        nativeAdContainer.setVisibility(View.GONE);
        otherAppsContainer.setVisibility(View.GONE);
    }

    /**
     * Marks the pack as downloading (status 5) before asking PackManager for it, so its row shows
     * the download panel at once. When the pack is ready the status becomes 2 and
     * PuzzleListActivity opens with the pack id under the extra "s"; on error the status becomes
     * 4, which brings back the download icon.
     */
    public final void openPuzzlePack(String id) {
        MainFragment.this.setPuzzleStatus(id, 5);
        if (!AppController.Services.packs().requestPack(MainFragment.this.puzzleLanguage, id, new PackManager.PackCallback() {

            @Override
            public final void onReady(String id) {
                // The callback can arrive after the fragment has lost its context; then nothing is
                // updated, started or shown.
                if (MainFragment.this.getContext() != null) {
                    MainFragment.this.setPuzzleStatus(id, 2);
                    final Intent intent = new Intent(MainFragment.this.getContext(), PuzzleListActivity.class);
                    intent.putExtra("s", id);
                    final Context context = MainFragment.this.getContext();
                    if (context != null) {
                        context.startActivity(intent);
                    }
                    // SelectContentParams fills the bundle for the select_content event; an
                    // analytics failure is logged and never stops the pack from opening.
                    final SelectContentParams params = new SelectContentParams(id);
                    final Bundle analytics = new Bundle();
                    params.invoke(analytics);
                    try {
                        FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("select_content", analytics);
                    } catch (Exception e) {
                        AdLog.logError(e);
                    }
                }
            }

            @Override
            public final void onError(String id) {
                if (MainFragment.this.getContext() != null) {
                    MainFragment.this.setPuzzleStatus(id, 4);
                    Toast.makeText(MainFragment.this.getContext(), R.string.err_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, false)) {
            // A false return from requestPack is handled like a download error.
            MainFragment.this.setPuzzleStatus(id, 4);
        }
    }

    /**
     * Status codes shared with PackViewHolder.setStatus: 2 shows the info panel, 3 the lock icon,
     * 4 the download icon, 5 the download panel.
     */
    public final void setPuzzleStatus(String id, int n) {
        if (this.layoutMode == 1) {
            // In card mode, holders are keyed by pack id by refreshList; the holder's setStatus
            // ignores a repeat of its current status.
            this.cardHolders.get(id).setStatus(n);
        } else {
            final PackAdapter adapter = this.adapter;
            final ArrayList items = adapter.items;
            int i;
            // The labelled block finds the row index: break found leaves i at the match, while
            // finishing the loop or having no items falls through to i = -1. For items [section
            // title, pack a, pack b], id b gives 2; section rows are skipped because their puzzle
            // is null.
            found: {
                if (items != null) {
                    i = 0;
                    for (ListEntry entry : (ArrayList<ListEntry>) items) {
                        // Section header entries carry no puzzle
                        if (entry.puzzle != null && Intrinsics.areEqual(entry.puzzle.puzzle.id(), id)) {
                            break found;
                        }
                        i++;
                    }
                }
                i = -1;
            }

            // Only the matching row is rebound; the stored non-zero status then overrides the
            // computed one in onBindViewHolder. A pack not in the list is ignored.
            if (i >= 0) {
                ((ListEntry) adapter.items.get(i)).status = n;
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Delivered on the main thread because refreshList changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(AdsRefreshEvent adsRefreshEvent) {
        // Before the first onResume the language is unknown, so the refresh is left to onResume.
        if (this.puzzleLanguage != null) {
            refreshList();
        }
    }

    /**
     * Rebuilds the pack display from fresh buildPackGroups data. Mode 1 builds one expandable card
     * per category from pooled row views; the other modes flatten the entries into the adapter's
     * list, grouped into titled sections. At the end the all-access panel, when present, is shown
     * or hidden through AppController.setAdVisibility.
     */
    public final void refreshList() {
        boolean hasAnyAd;
        if (this.layoutMode == 1) {
            final ArrayList packs = this.buildPackGroups();
            // Every card group is rebuilt from scratch on each call.
            this.cardsContainer.removeAllViews();

            // Pooled rows can still sit inside the item containers of the groups removed above. A
            // view can have only one parent, so they are detached here before addView places them
            // into the new groups.
            final ViewPool pool = this.viewPool;
            final Iterable poolViews = (ArrayList) pool.views;
            final ArrayList attached = new ArrayList<>();
            for (Object element : poolViews) {
                final View pooled = (View) element;
                boolean inViewGroup = false;
                if (pooled.getParent() != null) {
                    final ViewParent parent = pooled.getParent();
                    inViewGroup = parent instanceof ViewGroup;
                }
                if (inViewGroup) {
                    attached.add(element);
                }
            }
            for (View element : (ArrayList<View>) attached) {
                ((ViewGroup) element.getParent()).removeView(element);
            }

            // Resetting the cursor makes this pass reuse rows from the start of the pool; rows
            // beyond its current size are appended as needed.
            pool.index = 0;
            for (final PackEntry packEntry : (ArrayList<PackEntry>) packs) {
                final AppSettings appSettings = AppController.Services.settings();
                final String categoryKey = packEntry.category.key;
                // Each category's expanded state is stored in preferences under xpd_card_opened_
                // plus the category key and defaults to collapsed.
                final boolean expanded = appSettings.prefs.getBoolean("xpd_card_opened_" + categoryKey, false);
                final LayoutInflater inflater = this.inflater;
                final View inflate = inflater.inflate(R.layout.item_card_pack_group, this.cardsContainer, false);
                final ViewGroup viewGroup = (ViewGroup) inflate.findViewById(R.id.items_container);
                this.cardsContainer.addView(inflate);
                final ImageView imageView = (ImageView) inflate.findViewById(R.id.img_pack);
                final PackManager.LevelDefinition category = packEntry.category;
                imageView.setImageResource(category.iconRes);
                ((TextView) inflate.findViewById(R.id.txt_group_title)).setText(category.title(this.requireContext()));
                if (expanded) {
                    // An expanded group starts with its chevron turned over.
                    inflate.findViewById(R.id.img_chevron).setRotation(-180.0f);
                }
                // A collapsed group gets zero height and GONE; the header listener receives the
                // container and the expanded flag to toggle it.
                viewGroup.getLayoutParams().height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                viewGroup.setVisibility(expanded ? View.VISIBLE : View.GONE);
                final Ref.ObjectRef actionRef = new Ref.ObjectRef();
                inflate.findViewById(R.id.clickable_header_panel).setOnClickListener(
                        new PackHeaderClickListener(actionRef, expanded, this, viewGroup, inflate, this.cardsContainer, packEntry));
                viewGroup.removeAllViews();
                final ArrayList<PuzzleEntry> puzzles = packEntry.puzzles;
                for (final PuzzleEntry puzzleEntry : puzzles) {
                    final int size = puzzles.size();
                    final PackManager.PackInfo puzzle = puzzleEntry.puzzle;
                    final PuzzleStore.Summary progress = puzzleEntry.progress;
                    // unlockCount is positive only for the gated pack buildPackGroups found still
                    // short of its threshold.
                    boolean locked = puzzleEntry.unlockCount > 0;
                    final boolean open = puzzleEntry.open;
                    // A pack with a download version for this language needs a download until
                    // PackManager reports it unlocked.
                    boolean needsDownload = puzzle.downloadVersionFor(this.puzzleLanguage) > 0;
                    if (needsDownload) {
                        needsDownload = !AppController.Services.packs().isUnlocked(this.puzzleLanguage, puzzle.id());
                    }
                    else {
                        needsDownload = false;
                    }
                    // Darkening step per pack: the spread 1 - max(0.4, 1 - 0.15 * size) is capped
                    // at 0.6 and shared among the entries. Two entries give 0.3 / 2 = 0.15, four
                    // give 0.6 / 4 = 0.15, ten give 0.6 / 10 = 0.06.
                    float max = 1.0f - Math.max(0.4f, 1.0f - 0.15f * size);
                    max /= size;
                    int packColor = 0;
                    final Integer color = puzzle.color;
                    if (color != null) {
                        packColor = color;
                    }
                    else {
                        // Without its own colour, a pack darkens the category colour by step times
                        // volumeIndex: with step 0.15 and volumeIndex 2, brightness is 0.7, so a
                        // red channel of 200 becomes 140.
                        final int levelColor = puzzle.category.color;
                        final float brightness = 1 - max * puzzle.volumeIndex;
                        packColor = Color.rgb(
                        		(int)(brightness * Color.red(levelColor)),
								(int)(brightness * Color.green(levelColor)),
								(int)(brightness * Color.blue(levelColor))
						);
                    }
                    // Untitled packs show a one-based volume number, so volumeIndex 0 shows as
                    // volume 1.
                    final String s = puzzle.hasTitle ?
							puzzle.title(this.requireContext()) :
							this.getString(R.string.volume_number_fmt, new Object[] {puzzle.volumeIndex + 1});
                    // The factory is invoked only when the pool has no view at the cursor; the
                    // cursor then advances, so the n-th row across all groups reuses the n-th
                    // pooled view.
                    final ItemViewFactory instance = new ItemViewFactory(this, viewGroup);
                    final int poolIndex = pool.index;
                    final ArrayList views = pool.views;
                    if (poolIndex >= views.size()) {
                        views.add(instance.invoke());
                    }
                    final View packView = (View) views.get(pool.index++);
                    // A new holder wraps the pooled view each pass and replaces the map entry for
                    // the pack id, so setPuzzleStatus reaches the row now on screen.
                    final PackViewHolder cardViewHolder = new PackViewHolder(packView);
                    this.cardHolders.put(puzzle.id(), cardViewHolder);
                    cardViewHolder.title.setText((CharSequence)s);
                    int i = View.GONE;
                    final TextView description = cardViewHolder.description;
                    if (locked) {
                        i = View.VISIBLE;
                    }
                    description.setVisibility(i);
                    // Only locked packs show a description, which states how many more puzzles
                    // must be solved.
                    if (locked) {
                        final Context context = this.requireContext();
                        description.setText(PackTextFormatter.formatUnlockText(context, puzzleEntry, locked));
                    }
                    final TextView totalTime = cardViewHolder.totalTime;
                    int n = 0;
                    // No progress means zero time, which the formatter turns into a dash.
                    if (progress != null) {
                        n = progress.totalTime;
                    }
                    totalTime.setText(PackTextFormatter.formatElapsedTime(this.requireContext(), n));
                    final TextView puzzlesSolvedPart1 = cardViewHolder.puzzlesSolvedPart1;
                    final StringBuilder sb = new StringBuilder();
                    if (progress != null) {
                        sb.append(progress.puzzlesSolved);
                    }
                    else {
                        sb.append("-");
                    }
                    puzzlesSolvedPart1.setText(sb.toString());
                    cardViewHolder.puzzlesSolvedPart2.setText((CharSequence)(" / " + puzzle.puzzleCount));
                    cardViewHolder.leftColorBand.setBackgroundColor(packColor);
                    // Locked packs use grey title and description text.
                    cardViewHolder.title.setTextColor(Color.parseColor((locked ? "#999999" : "#222222")));
                    cardViewHolder.description.setTextColor(Color.parseColor((locked ? "#999999" : "#777777")));
                    // Open and locked packs show the lock icon (3), packs that still need a
                    // download show the download icon (4), the rest the info panel (2). The new
                    // holder starts at status 1, so this call always takes effect.
                    cardViewHolder.setStatus((open || locked) ? 3 :
                            (needsDownload ? 4 : 2));
                    final View clickablePanel = cardViewHolder.clickablePanel;
                    // open wins over locked: open packs take PackCardClickListener, locked ones a
                    // no-op listener and are disabled, the rest open PackInfoClickListener.
                    final boolean clickable = open || !locked;
                    if (open) {
                        clickablePanel.setOnClickListener(new PackCardClickListener(puzzle, 3));
                    } else if (locked) {
                        clickablePanel.setOnClickListener(new NoOpClickListener());
                    } else {
                        clickablePanel.setOnClickListener(new PackInfoClickListener(this, 1, puzzle));
                    }
                    clickablePanel.setClickable(clickable);
                    clickablePanel.setEnabled(clickable);
                    viewGroup.addView(packView);
                }
            }

            // Views added in this pass are forced left-to-right the same way as the initial view.
            LayoutDirections.views = new ArrayList<View>();
            LayoutDirections.apply(this.cardsContainer);
            for (Object item : LayoutDirections.views) {
                ((View) item).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // Both branches set this to true, so the panel's visibility turns only on
            // totalPuzzles.
            hasAnyAd = true;

        } else {
            // Flattens every category's entries into one list, keeping category and pack order.
            final ArrayList buildPackGroups = this.buildPackGroups();
            final ArrayList<PuzzleEntry> current = new ArrayList<>();
            for (final PackEntry packEntry : (ArrayList<PackEntry>) buildPackGroups) {
                CollectionsKt.toCollection(packEntry.puzzles, current);
            }

            // Index by groups
            final LinkedHashMap<String, PackGroup> map = new LinkedHashMap<String, PackGroup>();
            map.put("__none", new PackGroup(null, true));
            map.put("__locked", new PackGroup(this.getString(R.string.locked_puzzle_packs), false));
            for (final PuzzleEntry pe : current) {
                // Open entries are left out of the list layouts entirely.
                if (pe.open) continue;
                String key;
                // A pack still short of its unlock threshold goes to the locked group whatever its
                // category.
                if (pe.unlockCount > 0) {
                    key = "__locked";
                } else {
                    key = pe.puzzle.category.groupKey;
                    if (key == null) {
                        key = "__none";
                    }
                }
                PackGroup pg = map.get(key);
                // A key seen for the first time gets its title from groupTitles, and an empty key
                // gets no title; the result is unboxed directly, so every non-empty key reaching
                // here needs an entry in groupTitles.
                if (pg == null) {
                    String title;
                    if (key.length() == 0) {
                        title = null;
                    } else {
                        final AppController app = (AppController) AdsRuntime.instance;
                        title = app.getString(((Number) app.groupTitles.get(key)).intValue());
                    }
                    pg = new PackGroup(title, true);
                    map.put(key, pg);
                }
                pg.puzzles.add(pe);
            }

            hasAnyAd = true;
            final PackAdapter packAdapter = this.adapter;
            final Collection<PackGroup> items = map.values();
            // A new list replaces the old one, so indices found by setPuzzleStatus refer to this
            // build.
            packAdapter.items = new ArrayList();
            for (final PackGroup packGroup : items) {
                // Empty groups, such as the locked group when nothing is locked, add no rows and
                // no header.
                if (packGroup.puzzles.size() == 0) {
                    continue;
                }
                // Header rows appear only outside mode 2, and only for titled groups, so the
                // untitled group never gets one.
                if (!packAdapter.showAllAccessHeader) {
                    final String title = packGroup.title;
                    if (title != null && title.length() > 0) {
                        packAdapter.items.add(new ListEntry(title));
                    }
                }
                for (final PuzzleEntry puzzleEntry : packGroup.puzzles) {
                    // Each row copies its group's selectable flag; the locked group passes false,
                    // which disables the row in onBindViewHolder.
                    packAdapter.items.add(new ListEntry(puzzleEntry, packGroup.selectable));
                }
            }
            packAdapter.notifyDataSetChanged();
        }

        final View view = this.allAccessPanel;
        if (view != null) {
            ((AppController) AdsRuntime.instance).setAdVisibility(view, this.totalPuzzles >= 50 ? false : hasAnyAd);
        }
    }

    /**
     * Walks each category's packs in order and decides which appear and in what state. Packs that
     * are always unlocked, unlocked, free or first in an unlock chain are added ready, as are
     * gated packs whose threshold is met. The first pack that is none of these sets lockFound: a
     * gated one is added with its remaining count, an ungated one is added as open. After that,
     * further packs that are neither ready nor free are left out. totalPuzzles restarts at zero
     * and adds the solved count of each ready pack.
     */
    public final ArrayList buildPackGroups() {
        this.totalPuzzles = 0;
        final ArrayList list = new ArrayList<>();
        for (final PackManager.LevelDefinition category : AppController.Services.packs().categories) {
            final PackEntry packEntry = new PackEntry(category);
            final PackManager.PackInfo[] packs = category.packs;
            final int length = packs.length;
            boolean lockFound = false;
            for (int n = 0; n < length; n++) {
                final PackManager.PackInfo packInfo = packs[n];
                final PuzzleEntry puzzleEntry = new PuzzleEntry(packInfo);
                final ArrayList<PuzzleEntry> puzzles = packEntry.puzzles;
                boolean done;
                if (packInfo.alwaysUnlocked || packInfo.unlocked || (packInfo.requiresUnlock && n == 0)) {
                    puzzles.add(puzzleEntry);
                    done = true;
                }
                else if (AppSettings.isFreePack(packInfo.id())) {
                    puzzles.add(puzzleEntry);
                    done = true;
                }
                else if (packInfo.requiresUnlock && !lockFound) {
                    // Locked until enough puzzles of the previous pack are solved
                    final int solved = puzzles.get(n - 1).progress.puzzlesSolved;
                    final int remaining = packInfo.unlockCount - solved;
                    if (remaining > 0) {
                        puzzleEntry.unlockCount = remaining;
                        done = false;
                        lockFound = true;
                    }
                    else {
                        done = true;
                    }
                    puzzles.add(puzzleEntry);
                }
                else {
                    // An ungated pack that is not yet available is added as open only if no locked
                    // pack came before it in this category.
                    if (!packInfo.requiresUnlock && !lockFound) {
                        puzzleEntry.open = true;
                        puzzles.add(puzzleEntry);
                        lockFound = true;
                    }
                    done = false;
                }
                if (done) {
                    // A pack's own language, when set, overrides the screen language for its
                    // progress summary.
                    String summaryLanguage = this.puzzleLanguage;
                    final String packLanguage = packInfo.packLanguage;
                    if (packLanguage != null && packLanguage.length() > 0) {
                        summaryLanguage = packLanguage;
                    }
                    final PuzzleStore.Summary summary = puzzleEntry.progress =
                            AppController.Services.store().getSummary(summaryLanguage, packInfo.id());
                    this.totalPuzzles += summary.puzzlesSolved;
                }
            }
            list.add(packEntry);
        }
        return list;
    }

    @Override
    public final void onClick(View view) {
        // Handles the buttons wired in onViewCreated and ignores any other id. Each analytics call
        // has its own try so a failure is only logged.
        switch (view.getId()) {
            default: {
                return;
            }
            case R.id.btn_store: {
                final Context context = this.getContext();
                this.startActivity(new Intent(context, StoreActivity.class));
                try {
                    FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("store_button_clicked", null);
                } catch (Exception e) {
                    AdLog.logError(e);
                }
            }
            return;
            case R.id.btn_start_tutorial: {
                final Context context = this.getContext();
                ((AppController) AdsRuntime.instance).logTutorialBegin();
                this.startActivity(new Intent(context, CWTutorialActivity.class));
            }
            return;
            case R.id.btn_no_tutorial: {
                final AppSettings appSettings = AppController.Services.settings();
                // Storing the skip makes updateTutorialHeader hide the banner now and on later
                // starts.
                appSettings.tutorialSkipped.set(Boolean.TRUE);
                this.updateTutorialHeader();
                try {
                    FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("tutorial_skipped", null);
                } catch (Exception e) {
                    AdLog.logError(e);
                }
            }
            return;
            case R.id.btn_rate_app_yes: {
                // The callback is set only when onStart showed the banner; OK and Later both
                // report to it and hide the banner.
                final Function1<? super RateController.RateResult, Unit> rateResultCallback = this.rateResultCallback;
                if (rateResultCallback != null) {
                    rateResultCallback.invoke(RateController.RateResult.OK);
                }
                this.rateAppHeader.setVisibility(View.GONE);
                try {
                    FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("rate_banner_ok", null);
                } catch (Exception e) {
                    AdLog.logError(e);
                }
            }
            return;
            case R.id.btn_rate_app_no: {
                final Function1<? super RateController.RateResult, Unit> rateResultCallback = this.rateResultCallback;
                if (rateResultCallback != null) {
                    rateResultCallback.invoke(RateController.RateResult.Later);
                }
                this.rateAppHeader.setVisibility(View.GONE);
                try {
                    FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("rate_banner_later", null);
                } catch (Exception e) {
                    AdLog.logError(e);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        // Refreshes everything that depends on the day and language: the date label, the two daily
        // tiles and their progress, then the pack list and the tutorial banner.
        super.onResume();
        this.puzzleLanguage = AppController.Services.puzzleLanguage();
        final String language = AppController.Services.puzzleLanguage();
        // Whole days counted by dividing Clock.now() by 1000, 60, 60 and 24, so 172,800,000 gives
        // day 2.
        final int i = (int) (Clock.now() / 1000L / 60L / 60L / 24L);
        final AppSettings appSettings = AppController.Services.settings();
        // newDay compares with the day stored at the last day change; the stored value is updated
        // only at the end of this method.
        final boolean newDay = i != ((Number) appSettings.lastDay.get()).intValue();

        final TextView dateText = this.dateText;
        final Object[] array = new Object[1];
        final DailyConfig dailyConfig = ((AppController) AdsRuntime.instance).dailyConfig;
        final Context dailyConfigContext = dailyConfig.context;
        final Locale locale = dailyConfigContext.getResources().getConfiguration().locale;
        String str;
        // Falls back to English when the configuration has no locale or language.
        if (locale == null || (str = locale.getLanguage()) == null) {
            str = "en";
        }
        final long time = new Date().getTime();
        final String longDateLanguage = DailyConfig.LANGUAGES[0];
        // The long date format is used only when the language matches the first entry of
        // DailyConfig.LANGUAGES; otherwise the medium format.
        boolean sameLanguage = longDateLanguage == null ? false : longDateLanguage.equalsIgnoreCase(str);
        array[0] = sameLanguage ?
				DateFormat.getLongDateFormat(dailyConfigContext).format(Long.valueOf(time)) :
				DateFormat.getMediumDateFormat(dailyConfigContext).format(Long.valueOf(time));
        final Object[] args = array;
        dateText.setText(this.getString(R.string.daily_puzzles_date_fmt, args));
        final DailySet[] dailySets = new DailySet[2];
        // Each daily set starts at the day number modulo the pack's puzzle count and takes
        // DAY_COUNTS[j] consecutive puzzles, wrapping to 0 after the last. For a 30-puzzle pack
        // and three entries, day 95 gives 5, 6, 7 and day 119 gives 29, 0, 1.
        for (int j = 0; j < 2; ++j) {
            final DailySet dailySet = new DailySet(language);
            final PackManager.PackInfo packInfo = AppController.Services.packs().dailyPacks[j];
            final int dayCount = DailyConfig.DAY_COUNTS[j];
            int puzzleIndex = i % packInfo.puzzleCount;
            for (int entryListIndex = 0; entryListIndex < dayCount; ++entryListIndex) {
                final DailySet.Entry element = new DailySet.Entry(packInfo.id(), puzzleIndex);
                dailySet.entries.add(element);
                if (puzzleIndex == packInfo.puzzleCount - 1) {
                    puzzleIndex = 0;
                } else {
                    ++puzzleIndex;
                }
            }
            dailySets[j] = dailySet;
        }
        for (int index = 0; index < 2; ++index) {
            final DailySet dailySet = dailySets[index];
            // A set with no entries leaves its tile untouched.
            if (dailySet.entries.size() != 0) {
                final View[] dailyPuzzleViews = this.dailyPuzzleViews;
                final View view = dailyPuzzleViews[index];
                final TextView numberText = (TextView) view.findViewById(R.id.txt_puzzle_number);
                final TextView bestTimeText = (TextView) view.findViewById(R.id.txt_best_time);
                final CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(R.id.circle_progress_bar);
                final RectWordPuzzleThumbnailView thumbnailView = (RectWordPuzzleThumbnailView) view.findViewById(R.id.puzzle_thumbnail_view);
                // Load puzzle
                final DailySet.Entry entry = dailySet.entries.get(0);
                final Puzzle puzzle;
                final int levelText;
                try {
                    puzzle = (Puzzle) AppController.Services.loader().load(entry.index, language, entry.packId, false);
                    thumbnailView.setDrawLetters(true);
                    thumbnailView.setDisplayedPuzzle(puzzle);
                    levelText = index == 0 ? R.string.daily_level_1 : R.string.daily_level_2;
                } catch (IOException e) {
                    // A failed load is rethrown unchecked and is not caught in this method.
                    throw new RuntimeException(e);
                }
                numberText.setText(levelText);
                view.setOnClickListener(new DailyClickListener(MainFragment.this, dailySet, index));
                // Daily progress is stored per tile slot as daily_0 or daily_1; on a new day the
                // old record is removed so the previous day's result is not shown.
                final String from = String.format("daily_%d", index);
                PuzzleProgress puzzleProgress = AppController.Services.store().getProgress(0, language, from);
                if (puzzleProgress != null && newDay) {
                    AppController.Services.store().remove(puzzleProgress);
                    puzzleProgress = null;
                }
                // A tile counts as started once elapsed time is positive, and its time shows when
                // it is no longer running or finished. It is in progress when the stored puzzle id
                // matches today's puzzle and it is started but not finished. Either state dims the
                // thumbnail and hides its letters.
                final boolean started = puzzleProgress != null && puzzleProgress.elapsed > 0;
                final boolean showTime = started && (!puzzleProgress.isStarted() || puzzleProgress.isFinished());
                final boolean inProgress = puzzleProgress != null && puzzleProgress.puzzleId == puzzle.id && puzzleProgress.isStarted() && !puzzleProgress.isFinished();
                final boolean dimmed = started || inProgress;
                thumbnailView.setFakeAlpha(dimmed ? 0.088f : 1.0f);
                thumbnailView.setDrawLetters(!dimmed);
                int visibility;
                if (inProgress) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                progressBar.setVisibility(visibility);
                int bestTimeVisibility;
                if (showTime) {
                    bestTimeVisibility = View.VISIBLE;
                }
                else {
                    bestTimeVisibility = View.GONE;
                }
                bestTimeText.setVisibility(bestTimeVisibility);
                if (inProgress) {
                    progressBar.setProgress(puzzleProgress.progress);
                }
                if (showTime) {
                    // Elapsed is in milliseconds: 125,000 gives 125 seconds, shown as 02:05.
                    final int seconds = puzzleProgress.elapsed / 1000;
                    bestTimeText.setText(String.format("%02d:%02d",
                    		Integer.valueOf(seconds / 60),
							Integer.valueOf(seconds % 60)));
                }
            }
        }
        // lastDay is written only after the tiles have used newDay, and the daily cache is cleared
        // for the new day.
        if (newDay) {
            appSettings.lastDay.set(Integer.valueOf(i));
            dailyConfig.cache.clear();
        }
        this.refreshList();
        this.updateTutorialHeader();
    }

    @Override
    public final void onStart() {
        // Counts a session on each start before deciding whether to prompt for a rating.
        super.onStart();
        final AppSettings appSettings = AppController.Services.settings();
        final int sessionCount = appSettings.getSessionCount() + 1;
        appSettings.sessionCount.set(Integer.valueOf(sessionCount));
        try {
            // With the remote flag, the inline banner is used and both the mainscreen placement
            // and the global placement record the display; without it, RateController.tryShow
            // decides and shows a dialog prompt.
            final boolean useRateHeader = AdsRuntime.Companion.remoteConfig().getFlag("use_rate_header");
            if (useRateHeader) {
                // The rate banner is shown only while the tutorial banner is hidden and the rate
                // banner is not already visible.
                if (this.tutorialHeader.getVisibility() == View.GONE
                        && this.rateAppHeader.getVisibility() == View.GONE) {
                    final RateController rateController = AdsRuntime.Companion.rateController();
                    final Context context = this.requireContext();
                    final RateController.Placement placement = rateController.getPlacement("mainscreen");
                    if (placement != null && rateController.canShow(placement)) {
                        final Ref.BooleanRef ref = new Ref.BooleanRef();
                        final ResultHandler resultHandler = new ResultHandler(context, ref, null, "mainscreen");
                        this.rateAppHeader.setVisibility(View.VISIBLE);
                        // Kept so the banner's OK and Later buttons in onClick can report the
                        // choice.
                        rateResultCallback = resultHandler;
                        rateController.getPlacement("mainscreen").recordDisplay();
                        rateController.globalPlacement.recordDisplay();
                    }
                }
            } else {
                AdsRuntime.Companion.rateController().tryShow("mainscreen", this.requireContext(),
                        new DialogRatePrompt(), null);
            }
        } catch (Exception ex) {
            AdLog.logError(ex);
        }
        this.updateTutorialHeader();
    }

    /**
     * Shows the tutorial banner only while the current language has an uncompleted tutorial and
     * the user has not skipped it.
     */
    public final void updateTutorialHeader() {
        final boolean hasUncompletedTutorial = ((AppController) AdsRuntime.instance).hasUncompletedTutorial(AppController.Services.puzzleLanguage());
        boolean shouldShow;
        if (hasUncompletedTutorial) {
            final AppSettings appSettings = AppController.Services.settings();
            shouldShow = !((Boolean) appSettings.tutorialSkipped.get());
        } else {
            shouldShow = false;
        }
        MainFragment.this.tutorialHeader.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the title of a section header row, view type 2.
     */
    public static final class SectionViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView title;

        public SectionViewHolder(final View view) {
            super(view);
            this.title = (TextView)view.findViewById(R.id.section_title);
        }
    }


    /**
     * One pack as placed by buildPackGroups: progress is set only for ready packs, unlockCount is
     * positive only for the gated pack still short of its threshold, and open marks the first
     * ungated pack not yet available.
     */
    public static final class PuzzleEntry
    {
        public PuzzleStore.Summary progress;
        public int unlockCount;
        public boolean open;
        public final PackManager.PackInfo puzzle;

        public PuzzleEntry(final PackManager.PackInfo puzzle) {
            this.puzzle = puzzle;
        }
    }

    /**
     * A category with its visible pack entries in pack order.
     */
    public static final class PackEntry
    {
        public final PackManager.LevelDefinition category;
        public final ArrayList<PuzzleEntry> puzzles;

        public PackEntry(final PackManager.LevelDefinition category) {
            this.category = category;
            this.puzzles = new ArrayList<PuzzleEntry>();
        }
    }

    /**
     * Holder for the all-access row that follows the entries, view type 1.
     */
    public static final class PanelViewHolder extends RecyclerView.ViewHolder
    {
        public final View itemPanel;

        public PanelViewHolder(final View itemView) {
            super(itemView);
            this.itemPanel = itemView.findViewById(R.id.item_container_panel);
        }
    }

    public static final class PackTextFormatter {

        /**
         * Picks the shortest format that fits: 3,725,000 ms is 3725 s and 62 min, giving 1 h 2 m 5
         * s; 95,000 ms gives 1 m 35 s; zero or a negative value gives a dash.
         */
        public static final String formatElapsedTime(final Context context, final int millis) {
            String text;
            if (millis > 0) {
                final int seconds = millis / 1000;
                final int minutes = seconds / 60;
                final int hours = minutes / 60;
                text = hours > 0
                        ? context.getString(R.string.time_format_short_hms, Integer.valueOf(hours),
                        Integer.valueOf(minutes % 60), Integer.valueOf(seconds % 60))
                        : minutes > 0
                        ? context.getString(R.string.time_format_short_ms, Integer.valueOf(minutes % 60),
                        Integer.valueOf(seconds % 60)) : context.getString(R.string.time_format_short_s, Integer.valueOf(seconds));
            } else {
                text = "-";
            }
            return text;
        }

        /**
         * Locked entries show the remaining solve count with the pack's volumeIndex; others show
         * the pack's puzzle count.
         */
        public static final String formatUnlockText(final Context context, final PuzzleEntry entry, final boolean locked) {
            final PackManager.PackInfo pack = entry.puzzle;
            return locked ? context.getString(R.string.puzzles_solved_required_to_unlock, Integer.valueOf(entry.unlockCount),
                    Integer.valueOf(pack.volumeIndex)) : context.getString(R.string.puzzle_count, Integer.valueOf(pack.puzzleCount));
        }
    }

    /**
     * Wraps a pooled card-mode row and is not a RecyclerView holder. status starts at 1, which no
     * call in this class passes, so the first setStatus always updates the views.
     */
    public static final class PackViewHolder {

        public final TextView title;
        public final TextView description;
        public final View clickablePanel;
        public final TextView totalTime;
        public final TextView puzzlesSolvedPart1;
        public final TextView puzzlesSolvedPart2;
        public final View leftColorBand;
        public final View infoPanel;
        public final ImageView image;
        public final View downloadPanel;
        public int status;

        public PackViewHolder(final View view) {

            this.title = (TextView)view.findViewById(R.id.txt_title);
            this.description = (TextView)view.findViewById(R.id.txt_description);
            this.clickablePanel = view.findViewById(R.id.clickable_panel);
            this.totalTime = (TextView)view.findViewById(R.id.txt_total_time);
            this.puzzlesSolvedPart1 = (TextView)view.findViewById(R.id.txt_total_puzzles_solved_part1);
            this.puzzlesSolvedPart2 = (TextView)view.findViewById(R.id.txt_total_puzzles_solved_part2);
            this.leftColorBand = view.findViewById(R.id.left_color_band);
            this.infoPanel = view.findViewById(R.id.info_panel);
            this.image = (ImageView)view.findViewById(R.id.img_right);
            this.downloadPanel = view.findViewById(R.id.download_progress_panel);
            this.status = 1;
        }

        /**
         * Maps status minus one to an icon: status 4 gives the download icon, 3 the lock icon, any
         * other value hides the image. The info panel shows only at status 2 and is otherwise
         * INVISIBLE, keeping its space; the download panel shows only at 5. Repeating the current
         * status does nothing.
         */
        public final void setStatus(final int status) {
            if (this.status == status) {
                return;
            }
            this.status = status;
            final int kindOf = status - 1;
            int id = 0;
            switch (kindOf)
            {
                default: {
                    break;
                }
                case 3: {
                    id = R.drawable.ic_download_grey600_36dp;
                    break;
                }
                case 2: {
                    id = R.drawable.ic_lock_grey600_36dp;
                    break;
                }
            }

            if (id > 0) {
                this.image.setVisibility(View.VISIBLE);
                this.image.setImageResource(id);
            } else {
                this.image.setVisibility(View.GONE);
            }

            this.infoPanel.setVisibility((status == 2) ? View.VISIBLE : View.INVISIBLE);
            this.downloadPanel.setVisibility((status == 5) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holder for pack rows in the RecyclerView, view type 0; both row layouts bind through it.
     */
    public static final class CardViewHolder extends RecyclerView.ViewHolder
    {
        public final View panelContainer;
        public final View infoPanel;
        public final TextView title;
        public final TextView description;
        public final TextView puzzlesSolvedPart1;
        public final TextView puzzlesSolvedPart2;
        public final TextView totalTime;
        public final ImageView image;
        public final View downloadPanel;

        public CardViewHolder(final View itemView) {
            super(itemView);
            this.panelContainer = itemView.findViewById(R.id.item_container_panel);
            this.infoPanel = itemView.findViewById(R.id.info_panel);
            this.title = (TextView)itemView.findViewById(R.id.txt_title);
            this.description = (TextView)itemView.findViewById(R.id.txt_description);
            this.puzzlesSolvedPart1 = (TextView)itemView.findViewById(R.id.txt_total_puzzles_solved_part1);
            this.puzzlesSolvedPart2 = (TextView)itemView.findViewById(R.id.txt_total_puzzles_solved_part2);
            this.totalTime = (TextView)itemView.findViewById(R.id.txt_total_time);
            this.image = (ImageView)itemView.findViewById(R.id.img_pack);
            this.downloadPanel = itemView.findViewById(R.id.download_progress_panel);
        }
    }

    /**
     * A RecyclerView row: either a section title, with puzzle null, or a pack entry. status 0
     * means no override; setPuzzleStatus stores non-zero values that onBindViewHolder uses in
     * place of the computed one.
     */
    public static final class ListEntry {

        public int status;
        public final PuzzleEntry puzzle;
        public final String sectionTitle;
        public boolean unlocked;

        public ListEntry(final PuzzleEntry puzzle, final boolean unlocked) {

            this.puzzle = puzzle;
            this.sectionTitle = null;
            this.unlocked = unlocked;
        }

        public ListEntry(final String member) {
            this.puzzle = null;
            this.sectionTitle = member;
        }
    }

    /**
     * A section built in refreshList; selectable is copied onto each of its rows as the unlocked
     * flag.
     */
    public static final class PackGroup
    {
        public final String title;
        public final boolean selectable;
        public final ArrayList<MainFragment.PuzzleEntry> puzzles;

        public PackGroup(final String title, final boolean selectable) {
            super();
            this.title = title;
            this.selectable = selectable;
            this.puzzles = new ArrayList<MainFragment.PuzzleEntry>();
        }
    }

    /**
     * An inner class so rows can read the fragment's puzzleLanguage and open packs through it.
     * items holds the flattened ListEntry rows; in all-access mode with purchased packs one extra
     * row follows them.
     */
    public final class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public ArrayList items;
        public final Context context;
        public final boolean showAllAccessHeader;
        public final LayoutInflater inflater;


        public PackAdapter(final Context context, final boolean showAllAccessHeader) {

            this.context = context;
            this.showAllAccessHeader = showAllAccessHeader;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Zero until refreshList assigns items. Five entries in all-access mode with purchased
         * packs give 6.
         */
        @Override
        public final int getItemCount() {
            final ArrayList items = this.items;
            int n = 0;
            if (items != null) {
                if (this.showAllAccessHeader) {
                    if (!AppController.Services.packs().purchasedPacks.isEmpty()) {
                        n = 1;
                    }
                }
                n += this.items.size();
            }
            return n;
        }

        /**
         * The extra row sits at index items.size(), after every entry, and is type 1; section
         * titles are type 2 and pack rows type 0. The purchased-packs check matches getItemCount
         * so counts and types agree.
         */
        @Override
        public final int getItemViewType(final int n) {
            boolean hasHeader;
            if (this.showAllAccessHeader) {
                hasHeader = !AppController.Services.packs().purchasedPacks.isEmpty();
            } else {
                hasHeader = false;
            }
            if (hasHeader && (n == items.size())) {
                return 1;
            }
            return ((ListEntry) items.get(n)).sectionTitle != null ? 2 : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            if (viewHolder instanceof CardViewHolder) {
                final CardViewHolder cardViewHolder = (CardViewHolder)viewHolder;
                final ListEntry listEntry = (ListEntry) items.get(position);
                final PuzzleEntry puzzle = listEntry.puzzle;
                final PuzzleStore.Summary progress = puzzle.progress;
                final boolean unlocked = listEntry.unlocked;
                // Here locked means the row's group is not selectable, not that an unlock count is
                // pending.
                final boolean locked = !unlocked;
                final boolean open = puzzle.open;
                final MainFragment fragment = MainFragment.this;
                final PackManager.PackInfo packInfo = puzzle.puzzle;
                boolean needs_unlock;
                if (packInfo.downloadVersionFor(fragment.puzzleLanguage) > 0) {
                	needs_unlock = !AppController.Services.packs().isUnlocked(fragment.puzzleLanguage, packInfo.id());
                }
                else {
                    needs_unlock = false;
                }
                final String timeText = PackTextFormatter.formatElapsedTime(this.context, (progress != null) ? progress.totalTime : 0);
                final String unlockText = PackTextFormatter.formatUnlockText(this.context, puzzle, locked);
                cardViewHolder.description.setText(unlockText);
                cardViewHolder.title.setText(packInfo.title(this.context));
                final TextView puzzlesSolvedPart1 = cardViewHolder.puzzlesSolvedPart1;
                final StringBuilder sb = new StringBuilder();
                if (progress != null) {
                    sb.append(progress.puzzlesSolved);
                }
                else {
                    sb.append("");
                }
                puzzlesSolvedPart1.setText(sb.toString());
                cardViewHolder.puzzlesSolvedPart2.setText((CharSequence)(" / " + packInfo.puzzleCount));
                cardViewHolder.totalTime.setText(timeText);
                // A status stored by setPuzzleStatus wins; only 0 falls back to the computed one,
                // using the same rule as card mode.
                int status = listEntry.status;
                if (status == 0) {
                    status = (open || locked) ? 3 : (needs_unlock ? 4 : 2);
                }
                // The default icon is the pack's own, or its category's when the pack's id is not
                // positive.
                int res = packInfo.iconRes;
                if (res <= 0) {
                    res = packInfo.category.iconRes;
                }
                // Statuses that the ordinal mapping sends to cases 2, 3 and 4 replace the pack
                // icon with the lock or download icon; other statuses keep it.
                switch (PlacementTypes.ordinal(status)) {
                    case 2: {
                        res = R.drawable.ic_lock_grey600_36dp;
                        break;
                    }
                    case 3:
                    case 4: {
                        res = R.drawable.ic_download_grey600_36dp;
                        break;
                    }
                }
                cardViewHolder.image.setImageResource(res);
                cardViewHolder.infoPanel.setVisibility((status == 2) ? View.VISIBLE : View.GONE);
                cardViewHolder.downloadPanel.setVisibility((status == 5) ? View.VISIBLE : View.GONE);
                final View panelContainer = cardViewHolder.panelContainer;
                // Only selectable rows get a listener; others clear any listener left from a
                // recycled row and are disabled.
                if (unlocked) {
                    panelContainer.setOnClickListener(new PuzzleRowClickListener(fragment, puzzle));
                }
                else {
                    panelContainer.setOnClickListener((View.OnClickListener)null);
                }
                panelContainer.setClickable(unlocked);
                panelContainer.setEnabled(unlocked);
                // Outside mode 2 the time is shown only when positive, and INVISIBLE keeps its
                // space so rows stay aligned.
                if (!this.showAllAccessHeader) {
                    final TextView totalTime = cardViewHolder.totalTime;
                    int visibility;
                    if (progress != null && progress.totalTime > 0) {
                        visibility = View.VISIBLE;
                    }
                    else {
                        visibility = View.INVISIBLE;
                    }
                    totalTime.setVisibility(visibility);
                }
            } else if (viewHolder instanceof SectionViewHolder) {
                ((SectionViewHolder) viewHolder).title.setText(
                        ((ListEntry) items.get(position)).sectionTitle
                );
            } else if (viewHolder instanceof PanelViewHolder) {
                final PanelViewHolder panelViewHolder = (PanelViewHolder)viewHolder;
                final AdapterClickListener onClickListener = new AdapterClickListener(this, 4);
                panelViewHolder.itemPanel.setOnClickListener(onClickListener);
            } else {
                throw new RuntimeException("Unknown ViewHolder type");
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 0 uses the card row layout in mode 2 and the plain row layout otherwise; both
            // bind through CardViewHolder, so both need the same view ids.
            switch (viewType) {
                case 0: {
                    final View inflate = inflater.inflate(
                    		!this.showAllAccessHeader ?
                    				R.layout.item_pack_list :
                    				R.layout.item_pack_list_card,
						recyclerView, false);
                    holder = new CardViewHolder(inflate);
                    break ;
                }
                case 1: {
                    holder = new PanelViewHolder(inflater.inflate(R.layout.item_pack_list_card_new, recyclerView, false));
                    break;
                }
                case 2: {
                    holder = new SectionViewHolder(inflater.inflate(R.layout.item_pack_list_header, recyclerView, false));
                    break;
                }
                default: {
                    throw new RuntimeException("Unhandled view type: " + viewType);
                }
            }
            return holder;
        }
    }


    /**
     * The two daily tile ids; their order gives the index used for the daily sets, the progress
     * keys daily_0 and daily_1, and the level labels.
     */
    public static final int[] DAILY_PUZZLE_IDS;
    /**
     * Pack id to the row holder from the latest card-mode refresh; read by setPuzzleStatus.
     */
    public final HashMap<String, PackViewHolder> cardHolders = new HashMap<String, PackViewHolder>();
    /**
     * Set in onStart when the rate banner is shown, and invoked by its buttons.
     */
    public Function1<? super RateController.RateResult, Unit> rateResultCallback;
    /**
     * Created only in the branch of onViewCreated that removes the RecyclerView; refreshList uses
     * it in mode 1.
     */
    public ViewPool viewPool;
    static {
        new PackTextFormatter();
        DAILY_PUZZLE_IDS = new int[]{R.id.daily_puzzle_item_1, R.id.daily_puzzle_item_2};
    }
}
