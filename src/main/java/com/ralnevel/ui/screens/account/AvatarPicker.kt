/*
 * Lets the user pick or photograph an avatar, turns the image into a small square bitmap and
 * uploads it as Base64 through the proxy action pool. startImageChooser launches a chooser with
 * request code 200 that offers the camera, gallery apps or both. It stores the camera output URI
 * for getImageUri. After the result, loadBitmap decodes the image, crops and scales it, then
 * corrects its orientation. uploadAvatar sends the bitmap as a user update, and
 * onProxyActionExecuted passes each result that was not cancelled to the listener.
 */
package com.ralnevel.ui.screens.account

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.binding.LogoutHandler
import com.calvavik.api.v2.main.proxy.IProxyListener
import com.calvavik.api.v2.main.proxy.ProxyActionsPool
import com.calvavik.api.v2.main.proxy.ProxyBundleInput
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput
import com.calvavik.api.v2.ralnevel.general.MRMethodParameters
import com.calvavik.api.v2.ralnevel.proxy.methods.ProxyMethodsUser
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.utils_common.DateUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Date

/**
 * The listener gets null when uploadAvatar has no bitmap, and otherwise the proxy output of the
 * update request.
 */
class AvatarPicker(private val listener: (ProxyBundleOutput?) -> Unit) : IProxyListener {

    /**
     * Holds the camera output URI from the last startImageChooser call. It is null when the camera
     * is unavailable or the temp file could not be made.
     */
    private var imageUri: Uri? = null
    private val actionsPool = ProxyActionsPool()

    companion object ImageUtils {
        fun isCameraAvailable(context: Context): Boolean {
            // On API 23 and above, the camera counts as unavailable without storage-write
            // permission, because the capture target is created in the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false
            }

            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        }

        private fun createImageUri(context: Context): Uri? {
            // createTempFile adds a unique suffix to the timestamped prefix, so two captures in
            // the same second still get distinct files.
            val timeStamp = DateUtils.createDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_${timeStamp}_"
            val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

            val imageFile = try {
                File.createTempFile(imageFileName, ".jpg", storageDir)
            } catch (e: IOException) {
                // On failure the caller still launches the capture intent, with a null
                // EXTRA_OUTPUT.
                return null
            }

            // The authority string from resources must match a FileProvider declared by the app
            // that covers this directory, or getUriForFile throws.
            return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), imageFile)
        }

        private fun rotateBitmap(bitmap: Bitmap, rotationAngleDegree: Int, scale: Boolean): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(rotationAngleDegree.toFloat())
            // The last flag asks for filtering when the matrix transform is applied.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, scale)
        }

        private fun cropAndScaleBitmap(bitmap: Bitmap): Bitmap {
            var cBitmap = bitmap

            val width = cBitmap.width
            val height = cBitmap.height

            // Keeps the centred square of the image. For example, 400x300 gives x = 200 - 150 =
            // 50, so a 300x300 crop; 200x300 gives y = 150 - 100 = 50, so a 200x200 crop.
            if (width != height) {   // Crop bitmap to square
                if (width > height) {
                    cBitmap = Bitmap.createBitmap(cBitmap, width / 2 - height / 2, 0, height, height)
                } else {
                    cBitmap = Bitmap.createBitmap(cBitmap, 0, height / 2 - width / 2, width, width)
                }
            }

            // The bitmap is square by now, so checking the width alone is enough; 300x300 becomes
            // 256x256 and 200x200 stays as it is.
            if (cBitmap.width > 256) {
                cBitmap = Bitmap.createScaledBitmap(cBitmap, 256, 256, true)
            }

            return cBitmap
        }
    }

    // Rotation from the media store, falling back to the EXIF data of the file
    private fun getImageOrientation(context: Context, contentUri: Uri): Int {
        var exif: ExifInterface? = null

        // A media-store row already holds the rotation in degrees, so it is returned as it is when
        // the query yields exactly one row with that column.
        context.contentResolver.query(contentUri, arrayOf(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null).use { cursor ->
            if (cursor?.count == 1) {
                val orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)
                if (orientationColumnIndex >= 0) {
                    cursor.moveToFirst()
                    return cursor.getInt(orientationColumnIndex)
                }
            }
        }

        // Falls back to reading EXIF from the URI path; if that throws, exif stays null and the
        // result is 0.
        val path = contentUri.path

        if (path != null) {
            try {
                exif = ExifInterface(path)
            } catch (e: IOException) {
            }
        }

        if (exif != null) {
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            // Maps EXIF codes to clockwise degrees; flips, transposes and undefined values give 0.
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } else {
            return 0
        }
    }

    fun getImageUri(): Uri? = imageUri

    fun startImageChooser(activity: Activity) {
        // Starts as the gallery intent and is replaced by the capture intent when the camera is
        // usable.
        var main = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        main.type = "image/*"

        // Cleared first so a stale URI from an earlier capture is never reported.
        imageUri = null

        val pickIntents = ArrayList<Intent>()

        val resInfo = activity.applicationContext.packageManager.queryIntentActivities(main, PackageManager.MATCH_DEFAULT_ONLY)

        // One explicit intent per gallery app, so the chooser can list them next to the camera
        // option.
        for (res in resInfo) {
            val appIntent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            appIntent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            pickIntents.add(appIntent)
        }

        val chooserMessageResId: Int
        if (ImageUtils.isCameraAvailable(activity)) {
            chooserMessageResId = if (pickIntents.size > 0) {
                R.string.avatar_chooser_take_pick
            } else {
                R.string.avatar_chooser_take
            }

            imageUri = ImageUtils.createImageUri(activity)

            main = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            main.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

            if (pickIntents.size > 0) {
                val chooserIntent = Intent.createChooser(main, activity.getString(chooserMessageResId))
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, pickIntents.toTypedArray<Parcelable>())
                // Request code 200 must match the code the activity checks in its result handling.
                activity.startActivityForResult(chooserIntent, 200)
            } else {
                activity.startActivityForResult(main, 200)
            }
        } else {
            if (pickIntents.size <= 0) {
                // With neither camera nor gallery app, only a toast is shown and no activity
                // starts.
                ToastUtils.showToast(activity, R.string.avatar_choose_problem)
            } else {
                val chooserIntent = Intent.createChooser(main, activity.getString(R.string.avatar_chooser_take))
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, pickIntents.toTypedArray<Parcelable>())
                activity.startActivityForResult(chooserIntent, 200)
            }
        }
    }

    /**
     * Returns null when the stream cannot be opened or decoded; exceptions here are swallowed.
     */
    fun loadBitmap(context: Context, imageUri: Uri) : Bitmap? {
        var input: InputStream? = null

        var bitmap: Bitmap? = null

        try {
            input = context.contentResolver.openInputStream(imageUri)

            bitmap = BitmapFactory.decodeStream(input)
        } catch (e: Exception) {
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                }
            }
        }

        if (bitmap == null) {
            return null
        }

        val rotationAngleDegree = getImageOrientation(context, imageUri)

        // Crops before rotating; the square result keeps its size under 90, 180 or 270 degree
        // turns.
        return ImageUtils.rotateBitmap(
                ImageUtils.cropAndScaleBitmap(bitmap),
                rotationAngleDegree,
                true
        )
    }

    fun uploadAvatar(context: Context, avatarImage: Bitmap?) {
        if (avatarImage == null) {
            listener(null)
            return
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        // JPEG at quality 95, then Base64 with default flags, which inserts line breaks.
        avatarImage.compress(Bitmap.CompressFormat.JPEG, 95, byteArrayOutputStream)
        val imageBase64 = android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT)
        byteArrayOutputStream.close()

        // Cancels earlier uploads so only the latest request reports back; cancelled ones are
        // filtered below.
        actionsPool.cancelAndRemoveAllActions()
        val container = ContextContainer(context)
        val bundle = ProxyBundleInput(container,
                ProxyMethodsUser.UPDATE,
                ProxyBundleInput.ProxySourcesOption.GET_FROM_NETWORK_ONLY,
                ProxyBundleInput.ProxyNetworkOption.ADD_IN_CACHE,
                LogoutHandler(container))

        bundle.addParamValue(MRMethodParameters.AVATAR_PICTURE, imageBase64)

        actionsPool.executeProxyAction(this, bundle)
    }

    override fun onProxyActionExecuted(input: ProxyBundleInput, output: ProxyBundleOutput) {
        // Cancelled actions are dropped silently so the listener never sees an aborted upload.
        if (ProxyBundleOutput.ProxyOutputStatus.REQUEST_CANCELLED == output.status) {
            return
        }

        listener(output)
    }
}
