// Stand-in for androidx.core:core-telecom (not served): a call participant as it crosses a binder.
package androidx.core.telecom.extensions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ParticipantParcelable implements Parcelable {
  public String id;
  public CharSequence name;

  public static final Creator<ParticipantParcelable> CREATOR = new Creator<ParticipantParcelable>() {
    @Override
    public ParticipantParcelable createFromParcel(Parcel in) {
      ParticipantParcelable participant = new ParticipantParcelable();
      participant.id = in.readString();
      participant.name = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
      return participant;
    }

    @Override
    public ParticipantParcelable[] newArray(int size) {
      return new ParticipantParcelable[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Written bare here, unlike the library's AIDL-generated parcelable, which first writes a size
    // header that its reader checks.
    out.writeString(id);
    TextUtils.writeToParcel(name, out, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
