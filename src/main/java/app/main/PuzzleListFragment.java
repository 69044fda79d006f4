/*
 * Shows the puzzles of one pack as a grid, each cell drawing a thumbnail, a number, progress and a
 * best time. The fragment reads its language and sku from its arguments in onCreate and builds the
 * adapter in onViewCreated. On every onResume it reloads saved progress from the database into the
 * adapter, and on the first resume only it scrolls to the last played puzzle. The adapter loads
 * the pack's puzzle list once in its constructor and falls back to an empty list if reading fails.
 * Tapping a cell passes its index to PuzzleClickHandler, which launches the game.
 */
package app.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import core.AdLog;
import core.AdsRuntime;
import kotlin.io.CloseableKt;
import core.AppController;
import data.AppSettings;
import data.PackManager;
import data.PackManager.PackInfo;
import data.PuzzleDao;
import data.PuzzleProgress;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import listeners.ClickListener;
import net.zalneza.codewords.R;
import net.zalneza.wordgameslib.util.GridAutofitLayoutManager;
import net.zalneza.wordgameslib.views.CircleProgressBar;
import net.zalneza.wordgameslib.views.FlatProgressBar;
import net.zalneza.wordgameslib.views.RectWordPuzzleThumbnailView;
import puzzle.Puzzle;
import puzzle.PuzzleListEntry;

public final class PuzzleListFragment extends BaseFragment {

    /**
     * Language and sku identify the pack; they come from the arguments and are reused in the
     * database pack key and the scroll preference key.
     */
    public String language;
    public String sku;
    public RecyclerView recyclerView;
    /**
     * Created in onViewCreated; onResume dereferences it, so the view must be created before the
     * fragment resumes, which the fragment lifecycle order provides.
     */
    public PuzzleAdapter adapter;
    /**
     * Makes the jump to the last played puzzle happen once per fragment instance, so later resumes
     * keep the current scroll position.
     */
    public boolean initialScrollDone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment has no arguments; a missing key leaves language
        // or sku null.
        final Bundle args = requireArguments();
        language = args.getString("l");
        sku = args.getString("sk");
        initialScrollDone = false;
    }

    /**
     * Runs on each resume so progress made in a game shows when the user returns to the list.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Update progress
        final PuzzleAdapter adapter = this.adapter;

        final ExecutorService io = AppController.executor;
        final SQLiteOpenHelper db = AppController.Companion.getDatabaseHelper();
        final String language = this.language;
        final String sku = this.sku;
        final String[] columns = {"l", "p", "t", "s", "tp", "pv"};
        // Rows are matched on column k against the key PuzzleDao builds from language and sku, so
        // only this pack's games are read.
        final String[] selectionArgs = {PuzzleDao.Companion.packKey(language, sku)};
        final Map<Integer, PuzzleProgress> progressByIndex = new HashMap<>();
        final Cursor cursor = db.getReadableDatabase().query("Games", columns, "k = ?", selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                final PuzzleProgress progress = PuzzleDao.Companion.fromCursor(cursor, false);
                progress.language = language;
                progress.sku = sku;
                // The map is keyed by puzzle index; if two rows share an index, the later row
                // replaces the earlier one.
                progressByIndex.put(progress.index, progress);
            }
        } catch (Throwable t) {
            try {
                throw t;
            } finally {
                CloseableKt.closeFinally(cursor, t);
            }
        }
        CloseableKt.closeFinally(cursor, null);

        // The whole map is replaced and every cell redrawn, since any puzzle's progress may have
        // changed while away.
        adapter.progressByIndex = progressByIndex;
        adapter.notifyDataSetChanged();

        // Scroll to last played puzzle
        if (!this.initialScrollDone) {
            final RecyclerView recyclerView = this.recyclerView;

            final ExecutorService io2 = AppController.executor;
            final AppSettings settings = AppController.Companion.getSettings();
            final String language2 = this.language;
            final String sku2 = this.sku;

            // Falls back to position 0, the first puzzle, when nothing was saved for this pack;
            // for language en and sku basic the key is last_puzzle_en_basic.
            final int packPosition = settings.prefs.getInt(
                    String.format("last_puzzle_%1$s_%2$s", language2, sku2),
                    0);
            recyclerView.scrollToPosition(packPosition);

            this.initialScrollDone = true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.recycler_view);

        final int columnWidth = getResources().getDimensionPixelSize(R.dimen.puzzle_list_grid_column_width);

        final GridAutofitLayoutManager manager = new GridAutofitLayoutManager(requireContext(), columnWidth);

        final PuzzleAdapter adapter = new PuzzleAdapter(
                requireContext(),
                this.language,
                this.sku,
                new PuzzleClickHandler(this));

        this.adapter = adapter;

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_puzzle_list, container, false);
    }

    /**
     * Holds the pack's puzzle list and the latest progress map; progress is looked up by adapter
     * position, which is used as the puzzle index.
     */
    public static final class PuzzleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final Context context;
        public final List<PuzzleListEntry> puzzles;
        public final String language;
        public final String sku;
        /**
         * Receives the zero-based position of a tapped cell.
         */
        public final Function1<Integer, Unit> onPuzzleClick;
        public final PackInfo pack;

        /**
         * Null until the fragment's first onResume; binding treats null as no progress for every
         * cell.
         */
        public Map<Integer, PuzzleProgress> progressByIndex;

        /**
         * Reads the whole pack synchronously on the calling thread while the adapter is built.
         */
        public PuzzleAdapter(
                final Context context,
                final String language,
                final String sku,
                final PuzzleClickHandler onPuzzleClick) {
            this.context = context;
            this.language = language;
            this.sku = sku;
            this.onPuzzleClick = onPuzzleClick;

            final ExecutorService io = AppController.executor;
            PackManager packs = AppController.Companion.getPackManager();
            this.pack = packs.getPackInfo(sku);

            // If the pack can't be read, delete its file and report the error.
            List<PuzzleListEntry> puzzles;
            final PackManager packs2 = AppController.Companion.getPackManager();
            // The pack stream is opened before reading and closed afterwards on both the success
            // and the failure path.
            final InputStream inputStream = packs2.openPack(language, sku);
            try {
                try {
                    puzzles = AppController.Companion.getPackReader().read(language, sku);
                } catch (Exception e) {
                    final ExecutorService io2 = AppController.executor;
                    final PackManager packs1 = AppController.Companion.getPackManager();
                    packs1.packFile(language, sku).delete();

                    final AppController app = (AppController) AdsRuntime.instance;
                    app.reportError(e);

                    // Analytics
                    final Bundle bundle = new Bundle();
                    new PackErrorExtras(this).invoke(bundle);
                    try {
                        FirebaseAnalytics.getInstance(AdsRuntime.instance).logEvent("read_pack_failed", bundle);
                    } catch (Exception e2) {
                        AdLog.logError(e2);
                    }

                    puzzles = EmptyList.INSTANCE;
                }
            } catch (Throwable t) {
                try {
                    throw t;
                } finally {
                    CloseableKt.closeFinally(inputStream, t);
                }
            }
            CloseableKt.closeFinally(inputStream, null);

            this.puzzles = puzzles;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates PuzzleViewHolder, so any other holder type means the
            // adapter was wired up wrongly.
            if (!(holder instanceof PuzzleViewHolder)) {
                throw new RuntimeException("Unknown ViewHolder type");
            }

            final PuzzleViewHolder puzzleHolder = (PuzzleViewHolder) holder;

            // The cast requires every list entry to be a Puzzle.
            final Puzzle puzzle = (Puzzle) this.puzzles.get(position);

            final boolean hasProgress;
            final int progressValue;
            final boolean hasBestTime;
            final boolean showBestTime;

            final Map<Integer, PuzzleProgress> progressByIndex = this.progressByIndex;
            // A missing entry means this puzzle has no saved row and is drawn as never played.
            final PuzzleProgress progress = (progressByIndex != null) ? progressByIndex.get(position) : null;

            // Progress counts only when the row belongs to this exact puzzle id, has started and
            // is not completed; a row for this index holding a different puzzle id shows no
            // progress.
            if (progress != null && progress.puzzleId == puzzle.id && progress.isStarted() && !progress.getIsCompleted()) {
                hasProgress = true;
                progressValue = progress.progress;
            } else {
                hasProgress = false;
                progressValue = 0;
            }

            hasBestTime = progress != null && progress.bestTimeMs > 0;
            // The best time is hidden while a new attempt is in progress: a completed puzzle with
            // bestTimeMs 95000 that is replayed and not yet finished hides 01:35 until it is
            // completed again.
            showBestTime = hasBestTime && (!progress.isStarted() || progress.getIsCompleted());

            // A null flat progress bar marks the compact item layout, which uses the progress
            // circle and the short number format instead.
            final boolean fancy = puzzleHolder.progressBar != null;
            // Cells with a best time, and in-progress cells in the compact layout, are drawn at
            // 0.088 alpha and without letters.
            final boolean faded = hasBestTime || (hasProgress && !fancy);
            final float fakeAlpha = faded ? 0.088f : 1f;

            puzzleHolder.thumbnailView.setFakeAlpha(fakeAlpha);
            puzzleHolder.thumbnailView.setDrawLetters(!faded);
            puzzleHolder.thumbnailView.setDisplayedPuzzle(puzzle);

            @StringRes final int puzzleNumberFmt;
            if (fancy) {
                puzzleNumberFmt = R.string.puzzle_number_long;
            } else {
                puzzleNumberFmt = R.string.puzzle_number_short;
            }

            // Numbers are one-based: position 0 is shown as puzzle 1.
            puzzleHolder.numberText.setText(this.context.getString(puzzleNumberFmt, position + 1));

            if (fancy) {
                // progress != null is already implied by hasBestTime, so the icon follows the best
                // time alone.
                final boolean fancyCompletedIconVisible = (progress != null && hasBestTime);

                puzzleHolder.completedIcon.setVisibility(fancyCompletedIconVisible ? View.VISIBLE : View.GONE);
                puzzleHolder.progressBar.setVisibility(hasProgress ? View.VISIBLE : View.GONE);

                if (hasProgress) {
                    puzzleHolder.progressBar.setProgress(progressValue);
                }
            } else {
                puzzleHolder.progressCircle.setVisibility(hasProgress ? View.VISIBLE : View.GONE);

                if (hasProgress) {
                    puzzleHolder.progressCircle.setProgress(progressValue);
                }
            }

            puzzleHolder.bestTimeText.setVisibility(showBestTime ? View.VISIBLE : View.GONE);

            if (showBestTime) {
                // Integer division drops the milliseconds: 125400 ms gives 125 s, which is 2
                // minutes and 5 seconds, shown as 02:05.
                int totalSeconds = progress.bestTimeMs / 1000;
                final int minutes = totalSeconds / 60;
                final int seconds = totalSeconds % 60;
                puzzleHolder.bestTimeText.setText(String.format("%02d:%02d", minutes, seconds));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(this.context).inflate(R.layout.item_puzzle_list, parent, false);
            return new PuzzleViewHolder(view, this.onPuzzleClick);
        }

        @Override
        public int getItemCount() {
            // Zero when the pack failed to load, which leaves the grid empty.
            return this.puzzles.size();
        }

        /**
         * Views are looked up once per holder; completedIcon and progressBar can be null in the
         * compact layout, while progressCircle is only used there.
         */
        public static final class PuzzleViewHolder extends RecyclerView.ViewHolder {
            public final TextView numberText;
            public final RectWordPuzzleThumbnailView thumbnailView;
            public final ImageView completedIcon;
            public final FlatProgressBar progressBar;
            public final CircleProgressBar progressCircle;
            public final TextView bestTimeText;

            public PuzzleViewHolder(
                    @NonNull View itemView,
                    Function1<? super Integer, Unit> onPuzzleClick) {
                super(itemView);

                final View panelClickable = itemView.findViewById(R.id.panel_clickable);
                this.numberText = itemView.findViewById(R.id.txt_puzzle_number);
                this.thumbnailView = itemView.findViewById(R.id.puzzle_thumbnail_view);
                this.progressCircle = itemView.findViewById(R.id.circle_progress_bar);
                this.bestTimeText = itemView.findViewById(R.id.txt_best_time);
                this.completedIcon = itemView.findViewById(R.id.img_puzzle_completed);
                this.progressBar = itemView.findViewById(R.id.flat_progress_bar);

                // Taps are taken on the clickable panel rather than the whole item; the listener
                // is given the click function and this holder.
                panelClickable.setOnClickListener(new ClickListener(onPuzzleClick, 2, this));
            }
        }

    }

}
