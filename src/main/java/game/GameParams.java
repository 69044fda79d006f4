/*
 * Carries the puzzle to play across a Parcel. The constructors set only the language and pack, so
 * index and daily stay 0 and false until assigned. writeToParcel and createFromParcel must keep
 * the same field order: language, packId, index, daily.
 */
package game;

import android.os.Parcel;
import android.os.Parcelable;

import data.PackManager;

/** Which puzzle to play: the language, the pack, the puzzle's index in it, and whether it is a daily puzzle. */
public final class GameParams implements Parcelable {
    public final String language;
    public final String packId;
    /**
     * Mutable and set after construction; index 0 is the pack's first puzzle unless changed.
     */
    public int index;
    public boolean daily;

    public GameParams(String language, PackManager.PackInfo pack) {
        this(language, pack.id());
    }

    public GameParams(String language, String packId) {
        this.language = language;
        this.packId = packId;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(language);
        out.writeString(packId);
        out.writeInt(index);
        // Parcel has no plain boolean write here, so daily travels as 1 or 0.
        out.writeInt(daily ? 1 : 0);
    }

    public static final Creator<GameParams> CREATOR = new Creator<GameParams>() {
        @Override
        public GameParams createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString is the language and
            // the second is the pack id, matching the write order.
            GameParams params = new GameParams(in.readString(), in.readString());
            params.index = in.readInt();
            params.daily = in.readInt() == 1;
            return params;
        }

        @Override
        public GameParams[] newArray(int size) { return new GameParams[size]; }
    };
}
