package dalvilin.sportsnews.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A news item as the server sends it; the field names are the JSON names.
 */
class NewsItem(val ItemID: Int, val Title: String?, val SourceName: String?, var NewItem: Boolean) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ItemID)
        dest.writeString(Title)
        dest.writeString(SourceName)
        dest.writeInt(if (NewItem) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<NewsItem> {
        override fun createFromParcel(source: Parcel) = NewsItem(source.readInt(), source.readString(), source.readString(), source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<NewsItem>(size)
    }
}
