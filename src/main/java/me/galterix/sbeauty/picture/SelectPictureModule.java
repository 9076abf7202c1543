package me.galterix.sbeauty.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;

import java.io.File;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

/**
 * SelectPictureModule will be used to start Camera to take a Picture OR start Album to get a Picture
 * All information saved in Bundle will be removed after {@link #onActivityResult(int, int, Intent)} called.
 */
public class SelectPictureModule extends LifeCycleModule implements UICompat.OnRequestActivityResultCallback, UICompat.OnRestoreInstanceStateCallback, UICompat.OnSaveInstanceStateCallback {

  /**
   * Result.uri is null whenever the result is canceled.
   */
  public static class Result {
    public final Uri uri;
    public final boolean canceled;

    Result(Uri uri, boolean canceled) {
      this.uri = uri;
      this.canceled = canceled;
    }

    @Override
    public String toString() {
      return "Get Picture Result is " + (canceled ? "canceled" : uri.toString());
    }
  }

  public static interface OnPictureChosenCallback extends ComponentCallbacks {

    void onPictureChosen(Result result);

  }

  /**
   * These keys live in a shared Bundle and must stay distinct from other modules' keys.
   */
  private static final String STATE_KEY_URI = "TakePictureModule_Uri";
  private static final String STATE_KEY_PROVIDER_URI = "TakePictureModule_Provider_Uri";
  private static final String STATE_KEY_CROP_INFO = "TakePictureModule_Crop_Info";
  private static final String MIME_TYPE_IMAGE_ANY = "image/*";
  private static final int REQUEST_CODE_CAMERA = 240;
  private static final int REQUEST_CODE_ALBUM = 241;
  private static final int REQUEST_CODE_CROP = 242;

  private Uri mTargetUri;
  private Uri mProviderUri;
  private CropInfo mCropInfo;

  protected SelectPictureModule(FragmentManager fm) {
    super(fm);
  }

  public static SelectPictureModule register(OnPictureChosenCallback callback) {
    SelectPictureModule module;
    if (callback instanceof BaseActivity) {
      module = ModuleLoader.get((BaseActivity) callback, SelectPictureModule.class);
    } else if (callback instanceof BaseFragment) {
      module = ModuleLoader.get((BaseFragment) callback, SelectPictureModule.class);
    } else {
      throw new IllegalArgumentException();
    }
    return module;
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    // State is restored because the camera or album may outlive this process. Without it, the
    // returning result would hit the null check and be lost.
    mTargetUri = savedInstanceState.getParcelable(STATE_KEY_URI);
    mProviderUri = savedInstanceState.getParcelable(STATE_KEY_PROVIDER_URI);
    mCropInfo = savedInstanceState.getParcelable(STATE_KEY_CROP_INFO);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(STATE_KEY_URI, mTargetUri);
    outState.putParcelable(STATE_KEY_PROVIDER_URI, mProviderUri);
    outState.putParcelable(STATE_KEY_CROP_INFO, mCropInfo);
  }

  @Override
  public OnPictureChosenCallback getWrapperBase() {
    ComponentCallbacks callbacks = super.getWrapperBase();
    if (callbacks instanceof OnPictureChosenCallback) {
      return ((OnPictureChosenCallback) callbacks);
    } else {
      throw new IllegalArgumentException("Wrapper Base should implements OnPictureChosenCallback");
    }
  }

  /**
   * start to take a picture from camera without crop
   *
   * @param target image file target, will be resolved via FileProvider
   */
  public void startTakePictureFromCamera(@NonNull Uri target) {
    mCropInfo = null;
    startCamera(target);
  }

  /**
   * start to take a picture from camera and crop to specific target
   *
   * @param target        image file target, will be resolved via FileProvider
   * @param width         picture width if crop
   * @param height        picture height if crop
   * @param cropImgFormat picture format if crop
   */
  public void startTakePictureFromCamera(@NonNull Uri target, int width, int height, @NonNull Bitmap.CompressFormat cropImgFormat) {
    mCropInfo = new CropInfo(width, height, cropImgFormat);
    startCamera(target);
  }

  /**
   * start to get a picture from album
   *
   * @param target image file target, will be resolved via FileProvider
   */
  public void startGetPictureFromAlbum(@NonNull Uri target) {
    mCropInfo = null;
    startAlbum(target);
  }

  /**
   * start to get a picture from album and crop to specific target
   *
   * @param target        image file target, will be resolved via FileProvider
   * @param width         picture width if crop
   * @param height        picture height if crop
   * @param cropImgFormat picture format if crop
   */
  public void startGetPictureFromAlbum(@NonNull Uri target, int width, int height, @NonNull Bitmap.CompressFormat cropImgFormat) {
    mCropInfo = new CropInfo(width, height, cropImgFormat);
    startAlbum(target);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both URIs are set before any activity is launched and are cleared once a result is reported.
    // A result arriving without them therefore belongs to no pending request and is dropped.
    if (mTargetUri == null || mProviderUri == null) {
      return;
    }
    switch (requestCode) {
      case REQUEST_CODE_CAMERA:
        if (resultCode == Activity.RESULT_OK) {
          if (mCropInfo != null) {
            // The camera wrote into the provider URI, so that is the crop source. The crop writes
            // to the original target through the provider URI.
            startCrop(mProviderUri, mProviderUri, mCropInfo);
          } else {
            informResult(resultCode, mTargetUri);
          }
        } else {
          informResult(resultCode, null);
        }
        break;
      case REQUEST_CODE_ALBUM:
        // A picking activity that returns OK without data is reported like a non-OK result.
        if (resultCode == Activity.RESULT_OK && data != null) {
          // The album returns its own content URI, not the target. Without cropping, this picked
          // URI is what the callback receives.
          Uri providerUri = data.getData();
          if (mCropInfo != null) {
            startCrop(providerUri, mProviderUri, mCropInfo);
          } else {
            informResult(resultCode, providerUri);
          }
        } else {
          informResult(resultCode, null);
        }
        break;
      case REQUEST_CODE_CROP:
        // The crop result always reports the target URI, since the crop output was directed there.
        informResult(resultCode, mTargetUri);
        break;
      default:
        break;
    }
  }

  private void informResult(int resultCode, Uri uri) {
    // Result codes other than OK and CANCELED notify nobody, but the pending state is still
    // cleared below.
    if (resultCode == Activity.RESULT_OK) {
      getWrapperBase().onPictureChosen(new Result(uri, false));
    } else if (resultCode == Activity.RESULT_CANCELED) {
      getWrapperBase().onPictureChosen(new Result(null, true));
    }
    // Clearing all three fields ends the request, so any later result is ignored by the null check
    // in onActivityResult.
    mTargetUri = null;
    mProviderUri = null;
    mCropInfo = null;
  }

  private void startCamera(Uri target) {
    setUri(target);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri);
    startActivityForResult(intent, REQUEST_CODE_CAMERA);
  }

  private void startAlbum(Uri target) {
    setUri(target);
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MIME_TYPE_IMAGE_ANY);
    startActivityForResult(intent, REQUEST_CODE_ALBUM);
  }

  private void setUri(Uri uri) {
    mTargetUri = uri;
    // File URIs are wrapped by FileProvider under the authority "<package>.provider" so other apps
    // can write to them. That authority must be declared in the manifest, or getUriForFile throws.
    // Other schemes are passed through unchanged.
    if ("file".equals(mTargetUri.getScheme())) {
      mProviderUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(mTargetUri.getPath()));
    } else {
      mProviderUri = mTargetUri;
    }
  }

  private void startCrop(Uri src, Uri dst, CropInfo info) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    // The crop activity reads the source and writes the destination, which may both be provider
    // URIs, so it needs both grants.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.setClipData(ClipData.newRawUri(null, dst));
    intent.setDataAndType(src, MIME_TYPE_IMAGE_ANY);
    intent.putExtra("crop", "true");
    // Aspect ratio and output size share the same values. For example, 300x200 yields a 3:2 crop
    // that is exactly 300x200 pixels.
    intent.putExtra("aspectX", info.cropWidth);
    intent.putExtra("aspectY", info.cropHeight);
    intent.putExtra("outputX", info.cropWidth);
    intent.putExtra("outputY", info.cropHeight);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
    // The bitmap is not returned in the intent; the image is only written to EXTRA_OUTPUT.
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", info.cropFormat.toString());
    intent.putExtra("noFaceDetection", true);
    intent.putExtra("scaleUpIfNeeded", true);
    startActivityForResult(intent, REQUEST_CODE_CROP);
  }

  private static class CropInfo implements Parcelable {

    public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
      @Override
      public CropInfo createFromParcel(Parcel source) {
        return new CropInfo(source);
      }

      @Override
      public CropInfo[] newArray(int size) {
        return new CropInfo[size];
      }
    };

    final int cropWidth;
    final int cropHeight;
    final Bitmap.CompressFormat cropFormat;

    CropInfo(int width, int height, Bitmap.CompressFormat format) {
      cropWidth = width;
      cropHeight = height;
      cropFormat = format;
    }

    CropInfo(Parcel src) {
      cropWidth = src.readInt();
      cropHeight = src.readInt();
      // The format is stored by its enum name, and the read order must match writeToParcel.
      cropFormat = Bitmap.CompressFormat.valueOf(src.readString());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(cropWidth);
      dest.writeInt(cropHeight);
      dest.writeString(cropFormat.toString());
    }
  }

}
