/*
 * Carries one template's catalogue fields and flattens them into a Parcel and back. Parcel data
 * carries no field names, so writeToParcel and the Parcel constructor must handle the same fields
 * in the same order and with the same types. The booleans travel as ints. CREATOR is the static
 * entry point the platform uses to rebuild instances and arrays.
 */
package com.fenvaro.template.editor.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One template of the template list (read from its JSON config): ids, kind (templateType 0 exact
 * count, 1 minSection..replaceCount items, 2 any count, 3 at least two), the media it takes, its
 * cover/video/preview paths on the template host, date window, counts, size and duration (us).
 * Passed between screens as a Parcelable.
 */
public class TemplateModel implements Parcelable {
  public long id;
  public long groupId;
  public int templateType;
  public int replaceCount;
  public int minSection;
  public String title;
  public String coverUrl;
  public String videoUrl;
  public String preview;
  public String author;
  public String startTime;
  public String endTime;
  public boolean isOnlyImage;
  /**
   * Filled by TemplateRepository from the like database when the config loads, then carried along
   * in the Parcel.
   */
  public boolean isLike;
  public int likeCount;
  public int makeCount;
  public int width;
  public int height;
  public long duration;

  public TemplateModel() {
  }

  /**
   * Reads in exactly writeToParcel's order; a field added in only one place shifts every later
   * read onto the wrong bytes.
   */
  protected TemplateModel(Parcel in) {
    id = in.readLong();
    groupId = in.readLong();
    templateType = in.readInt();
    replaceCount = in.readInt();
    minSection = in.readInt();
    title = in.readString();
    coverUrl = in.readString();
    videoUrl = in.readString();
    preview = in.readString();
    author = in.readString();
    startTime = in.readString();
    endTime = in.readString();
    // Any nonzero int reads as true, matching the 1 or 0 written in writeToParcel.
    isOnlyImage = in.readInt() != 0;
    isLike = in.readInt() != 0;
    likeCount = in.readInt();
    makeCount = in.readInt();
    width = in.readInt();
    height = in.readInt();
    duration = in.readLong();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeLong(groupId);
    dest.writeInt(templateType);
    dest.writeInt(replaceCount);
    dest.writeInt(minSection);
    dest.writeString(title);
    dest.writeString(coverUrl);
    dest.writeString(videoUrl);
    dest.writeString(preview);
    dest.writeString(author);
    dest.writeString(startTime);
    dest.writeString(endTime);
    dest.writeInt(isOnlyImage ? 1 : 0);
    dest.writeInt(isLike ? 1 : 0);
    dest.writeInt(likeCount);
    dest.writeInt(makeCount);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeLong(duration);
  }

  @Override
  public int describeContents() {
    // No field is a file descriptor, so no content flags are set.
    return 0;
  }

  public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
    @Override
    public TemplateModel createFromParcel(Parcel in) {
      return new TemplateModel(in);
    }

    @Override
    public TemplateModel[] newArray(int size) {
      return new TemplateModel[size];
    }
  };
}
