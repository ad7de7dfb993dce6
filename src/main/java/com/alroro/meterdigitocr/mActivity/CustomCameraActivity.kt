/*
 * Runs a meter-photo capture screen: a CameraX back-camera preview with a capture button, an
 * optional gallery picker, a torch toggle and volume-key zoom, with capture allowed only while the
 * device is held upright. A captured or picked image is base64-encoded and sent, with the
 * consumerid from the "data" JSON extra, to MeterDigitOcr.fetchReadValue. Each server reply is one
 * string split on "@", tag first and payload second. The camera is unbound while a reply is
 * pending, and changeUI rebinds it when the user retries. Depending on the reply, a dialog offers
 * up to three fetched readings, a manual entry field or an alert. The confirmed reading goes to
 * MeterDigitOcr.submitCorrectReading, and the activity finishes with RESULT_OK and extras such as
 * Status, readingFinal, actualReading, meterSerial, ReadingType, Message, actionTaken and
 * imagePath.
 */
package com.alroro.meterdigitocr.mActivity

import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.alroro.meterdigitocr.R
import com.alroro.meterdigitocr.mUtil.FileCompressor
import com.alroro.meterdigitocr.mUtil.ImageUtil
import com.alroro.meterdigitocr.mUtil.MeterDigitOcr

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * Each network call runs on its own single-thread executor and posts its callback to the main
 * looper, because every result branch shows a dialog or calls finish().
 */
class CustomCameraActivity : AppCompatActivity() {
    /**
     * Assigned only inside the camera-provider listener in onCreate, so unbindAll and changeUI
     * need that listener to have run first or the lateinit access throws.
     */
    lateinit var cameraProvider : ProcessCameraProvider
    private var rectangleView: View? = null
    lateinit var previewView: PreviewView
    lateinit var capturBtn: Button
    lateinit var notifyTxVw: TextView
    private lateinit var flashBtn : ImageView
    private lateinit var verTxVw: TextView
    /**
     * Mirrors the torch state last requested through flashBtn, so each tap asks for the opposite
     * state.
     */
    private var flashStatus = false
    /**
     * Built in the same provider listener as cameraProvider, so the capture button, the zoom keys
     * and the torch toggle all depend on the camera being ready.
     */
    private lateinit var imageCapture: ImageCapture
    /**
     * Linear zoom value handed to setLinearZoom, moved in steps of 0.1 by the volume keys and kept
     * roughly between 0 and 1.
     */
    private var linearZoom: Float = 0f
    /**
     * Tolerance in degrees around the landscape angles (90 and 270) and the portrait angles (0/360
     * and 180) used by isLandscape and isPortrait.
     */
    private val threshold = 70

    private lateinit var orientationListener: OrientationEventListener

    private lateinit var galleryBtn : Button

    /**
     * Set only on the camera path, to the compressed capture, and read with !! by
     * getResultFromServer, so that method needs a camera capture to have happened first.
     */
    var photoFile : File? = null
    /**
     * Set to true when a "Timeout" reply carries the unable-to-infer message, and reset to false
     * when getResultFromServer gets its reply.
     */
    var isRetry = false
    /**
     * Keeps the base64 payload of the last camera capture; the gallery path does not set it.
     */
    var bas64Str = ""
    // Handle gallery result
    private val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // Runs only for RESULT_OK with a non-null Intent, and then only when that Intent
                // carries a content Uri.
                val data: Intent? = result.data
                val data2 = data?.data
                if (data2 != null) {
                    Log.e("Gallery Image", data2.path.toString())
                    // The Uri is turned into a file path so it can be wrapped in a File and
                    // encoded; unlike the camera path, this image is not compressed and photoFile
                    // is not set.
                    var path =ImageUtil.getFilePathFromUri(this@CustomCameraActivity, data2)
                    Log.e("Gallery Image", path.toString())
                    val progressDialog = ProgressDialog(this@CustomCameraActivity)
                    progressDialog.setMessage("Capturing Image...")
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                    val fl = File(path.toString())
                    // Processing needs the "data" JSON extra, which supplies the consumerid for
                    // the fetch; without it, a status "2" alert shows only its OK button and the
                    // camera stays bound.
                    if (intent.hasExtra("data")) {
                        // Unbinding freezes the preview while the server works; the retry buttons
                        // in the later dialogs call changeUI to bind it again.
                        cameraProvider.unbindAll()
                        progressDialog.setMessage("Image Processing...")
                        try {
                            fetchDigitApi(fl, progressDialog,ImageUtil.encodeImageToBase64(fl))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            progressDialog.dismiss()
                            changeUI()
                        }

                    } else {
                        progressDialog.dismiss()
                        customAlert(
                            "Please provide Json data for Data processing",
                            false,
                            "2","","No AI","",""
                        )
                    }

                }
            }
        }

     /**
      * Holds the reading last chosen or typed by the user. The option dialog clears it when it
      * opens, and the Auto branch of submitCorrectReadingToServer returns it as readingFinal.
      */
     var resultStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_camera)
        rectangleView = findViewById(R.id.rectangleOverlayView)
        previewView = findViewById(R.id.previewView)
        notifyTxVw = findViewById(R.id.notifyTxVw)
        verTxVw = findViewById(R.id.verTxVw)
        capturBtn = findViewById(R.id.capturBtn)

        galleryBtn = findViewById(R.id.galleryBtn)
        flashBtn = findViewById(R.id.flashBtn)
        // Reads the app manifest meta-data entry keyed by this package name; when the package
        // lookup fails, getLibraryVersion returns null and the label reads "Version - null".
        verTxVw.setText("Version - "+ getLibraryVersion(this,"com.alroro.meterdigitocr"))
        // Stretches the preview to the display width minus 10 px and 1/1.3 of the display height,
        // then gives the overlay the preview's current size.
        setupRectangleOverlay()

        // The provider arrives asynchronously; the listener runs on the main executor, so binding
        // and PreviewView changes happen on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
             cameraProvider = cameraProviderFuture.get()

            // Set up the camera preview
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }


            // Create the image capture use case
             imageCapture = ImageCapture.Builder().build()

            // Choose the camera by requiring a lens facing
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Unbind all use cases before rebinding
            cameraProvider.unbindAll()

                // Bind use cases to camera
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )
                // COMPATIBLE mode makes PreviewView render through a TextureView instead of a
                // SurfaceView.
                previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE



        }, ContextCompat.getMainExecutor(this))

        // Set up the capture button
        capturBtn.setOnClickListener {
            // The dialog cannot be cancelled and is dismissed in every branch of the capture
            // callback, which blocks further taps while a capture is in progress.
            val progressDialog = ProgressDialog(this@CustomCameraActivity)
            progressDialog.setMessage("Capturing Image...")
            progressDialog.setCancelable(false)
            progressDialog.show()

            // Set up the image capture
            val outputOptions = ImageCapture.OutputFileOptions.Builder(createImageFile()).build()

            // Capture the image
            imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(this),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        // Image captured successfully
                        val savedUri = output.savedUri


                        // uriToFile copies the saved image into a new temp file; the !! on the
                        // next line requires both a saved Uri and a successful copy.
                        val pth = savedUri?.let { it1 -> uriToFile(this@CustomCameraActivity,
                            it1
                        ) }
                        Log.e("img", pth!!.path)
                        // The compressed file is what gets encoded, sent and later shown as the
                        // photo in the reading dialogs.
                        val compressedImageFile = FileCompressor(this@CustomCameraActivity).compressToFile(pth)
                        if (intent.hasExtra("data")) {
                            cameraProvider.unbindAll()
                            progressDialog.setMessage("Image Processing...")
                            try {

                                // Recorded so getResultFromServer can show and return the same
                                // image path.
                                photoFile = compressedImageFile

                                val requestBody = ImageUtil.encodeImageToBase64(compressedImageFile)
                                bas64Str = requestBody
                                fetchDigitApi(compressedImageFile!!,progressDialog,requestBody)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                progressDialog.dismiss()
                                changeUI()
                            }
                        } else {
                            // The path is passed, but customAlert shows the photo only for two
                            // specific messages, so here it is hidden.
                            progressDialog.dismiss()
                            customAlert(
                                "Please provide Json data for Data processing",
                                false,
                                "2",compressedImageFile!!.path,"No AI","",""
                            )
                        }


                    }

                    // On a capture failure the camera was never unbound, so customAlert gets
                    // unBind false, and status "4" leaves only the retry button.
                    override fun onError(exception: ImageCaptureException) {
                        exception.printStackTrace()
                        progressDialog.dismiss()
                        customAlert(
                            "Image Capture Failed :" + exception,
                            false,
                            "4",
                            "",
                            "Image Capturing Failed " + exception.message,
                            "",
                            ""
                        )
                    }
                })
        }


        // The landscape test runs first and wins where ranges overlap. For example, at orientation
        // 30 isLandscape matches (20..160) and so does isPortrait (0..70), so capture is disabled;
        // at 10 only portrait matches and capture is enabled again. At 190 neither matches, so the
        // UI keeps its last state.
        orientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            override fun onOrientationChanged(orientation: Int) {
                // Check if the device is in landscape orientation

                if (canShow(orientation)) {
                    notifyTxVw.text = "Please make the device in Portrait Mode to capture image"
                    notifyTxVw.setTextColor(Color.RED)
                    previewView.isEnabled = false
                    capturBtn.isEnabled = false
                } else if (canDismiss(orientation)) {
                    notifyTxVw.text = "Please click inside the rectangle box to capture Image"
                    previewView.isEnabled = true
                    capturBtn.isEnabled = true
                    notifyTxVw.setTextColor(Color.parseColor("#14A41A"))
                }
            }
        }
        // The gallery button appears only when the "isGalleryOption" extra is exactly "1";
        // otherwise it is removed from the layout.
        if (intent.hasExtra("isGalleryOption") && intent.getStringExtra("isGalleryOption") == "1") {
            galleryBtn.visibility = View.VISIBLE
        } else {
            galleryBtn.visibility = View.GONE
        }

        // Set click listener for the button
        galleryBtn.setOnClickListener {
            // Launch the gallery activity
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // Limits the picker to images; this local intent shadows the activity's intent only
            // inside this listener.
            intent.type = "image/*"
            galleryLauncher.launch(intent)
        }

        // With no bound camera, the ?. chain skips the torch call, but the flag still flips.
        flashBtn.setOnClickListener {
            if (!flashStatus) {
                flashStatus = true
                imageCapture.camera?.cameraControl?.enableTorch(true)
            } else {
                flashStatus = false
                imageCapture.camera?.cameraControl?.enableTorch(false)
            }
        }

    }


    /**
     * Both volume keys return true, which consumes them so they change zoom instead of the media
     * volume. From 0, repeated up presses climb by 0.1 until the value passes 0.9; down presses
     * stop once it drops below 0.1.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // Increase zoom level
                if (linearZoom <= 0.9) {
                    linearZoom += 0.1f
                }
                imageCapture.camera?.cameraControl?.setLinearZoom(linearZoom)
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // Decrease zoom level
                if (linearZoom >= 0.1) {
                    linearZoom -= 0.1f
                }
                imageCapture.camera?.cameraControl?.setLinearZoom(linearZoom)
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }


    /**
     * Looks up this app's own ApplicationInfo with meta-data and returns the string under
     * metaDataKey; a NameNotFoundException is logged and yields null.
     */
    private fun getLibraryVersion(context: Context,  metaDataKey: String): String? {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            return applicationInfo.metaData.getString(metaDataKey)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The orientation listener only gets sensor updates between onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        orientationListener.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationListener.disable()
    }
    /**
     * With threshold 70, landscape covers 20..160 and 200..340 degrees, boundaries included.
     */
    private fun isLandscape(orientation: Int): Boolean {
        return orientation >= 90 - threshold && orientation <= 90 + threshold ||
                orientation >= 270 - threshold && orientation <= 270 + threshold
    }
    /**
     * With threshold 70, portrait covers 290..360, 0..70 and 110..180 degrees, which overlaps the
     * landscape ranges at 20..70, 110..160 and 290..340.
     */
    private fun isPortrait(orientation: Int): Boolean {
        return orientation >= 360 - threshold && orientation <= 360 ||
                orientation >= 0 && orientation <= 0 + threshold ||
                orientation >= 180 - threshold && orientation <= 180
    }

    /**
     * Named wrapper used by the orientation listener; a true result disables capture.
     */
    fun canShow(orientation: Int):Boolean {
      return isLandscape(orientation)
    }
    /**
     * Named wrapper used by the orientation listener; it is only consulted when canShow is false.
     */
    fun canDismiss(orientation: Int):Boolean {
       return isPortrait(orientation)
    }
    /**
     * Not calling super means the back key never closes this screen; the finish() calls that
     * follow setResult are how it returns.
     */
    override fun onBackPressed() {
        // Disable back button
    }
    /**
     * Lives in app-specific external storage, so no storage permission is needed to write it.
     */
    private fun createImageFile(): File {
        // Create a file to save the image
        val storageDir = getExternalFilesDir(null)
        return File(storageDir, "captured_image.jpg")
    }

    /**
     * Set up the rectangle overlay view
     */
    private fun setupRectangleOverlay() {
        // Display metrics give the raw pixel size. For example, a 1080x2340 display yields a
        // preview of 1070 by 1800 (2340 / 1.3).
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        val params2 = previewView.layoutParams
        params2?.width = width - 10
        params2?.height = (height/1.3).toInt()

        previewView.layoutParams = params2

        // The overlay is meant to cover the preview exactly, so it copies the preview's width and
        // height.
        val params = rectangleView?.layoutParams
        params?.width = previewView.width
        params?.height = previewView.height

        rectangleView?.layoutParams = params
    }


   /**
    * Sends the encoded image and sorts the reply. A "Result" reply with Status "1" opens the
    * option dialog, or the manual dialog when all three options are 0.0; any other status goes to
    * takeManualReading. Non-"Result" replies go to manualReading, an invalid-JSON alert or
    * takeManualReading. A blank reply gives a status "3" alert.
    */
   internal fun fetchDigitApi(file: File, progressDialog: ProgressDialog, requestBody: String) {
       progressDialog.setMessage("Fetching Digits From Meter...")

       //---- Request for AI API ------//
       val executor1 = Executors.newSingleThreadExecutor()
       val handler1 = Handler(Looper.getMainLooper())

       executor1.execute {
           executor1.shutdown()
           // The "data" extra must be a JSON object with a consumerid field, or getString throws
           // on this worker thread.
           val strData = intent.getStringExtra("data")

           val apiData = strData.let { JSONObject(it.toString())  }

           MeterDigitOcr.fetchReadValue(this, requestBody, apiData.getString("consumerid")){
               // The reply is handled on the main thread because every branch dismisses or shows
               // UI.
               handler1.post {
                   progressDialog.dismiss()
                   if (it.trim() != "") {
                       // A reply of "Result@{...}" splits into the tag "Result" and the JSON
                       // payload; the payload's Data array holds the reading object at index 0.
                       val arr = it.split("@")
                       if (arr[0] == "Result") {// Success Response Message

                           val obj1 = JSONObject(arr[1]).getJSONArray("Data").getJSONObject(0)
                           if (obj1.getString("Status") == "1") {
                               // Three zero options mean nothing usable was read, so the user
                               // types a reading instead of choosing one.
                               if (obj1.getDouble("ReadingOption1") == 0.0 && obj1.getDouble("ReadingOption2") == 0.0 && obj1.getDouble("ReadingOption3")  == 0.0){
                                   manualReading(file.path,"Unable to infer reading. Please retry")
                               } else {
                                   showCustomAlertDialog(arr[1], obj1.getString("ReadingID"),file.path)
                               }
                           } else {
                               // For a non-success status, the reading object itself goes to
                               // takeManualReading, which shows its Response text and submits
                               // under its ReadingID.
                               takeManualReading(obj1.toString(), file.path, "No Fetch")
                           }
                       } else {
                           try {
                               // The exact unable-to-infer text, with any tag, sends the user to
                               // manual entry, and a "Timeout" tag also marks isRetry.
                               if (arr[1] == "Unable to infer reading. Please retry") {
                                   if (arr[0] == "Timeout") {
                                       isRetry = true
                                   }
                                   manualReading(file.path,arr[1])

                               }  else {
                                   val obj1 = JSONObject(arr[1]).getJSONArray("Data").getJSONObject(0)
                                   // A Response mentioning "Kindly provide correct Json" shows a
                                   // status "2" alert with only an OK button that dismisses it and
                                   // rebinds the camera.
                                   if (obj1.getString("Response").contains("Kindly provide correct Json")) {
                                       customAlert(obj1.getString("Response"),true,"2",file.path,"Invalid JSON Format Sent","","")
                                   } else {
                                       takeManualReading(obj1.toString(), file.path, "No Fetch")
                                   }
                               }
                           } catch (e: Exception) {
                               // When the payload isn't JSON, the alert depends on whether the
                               // text mentions "denied": a gallery hint, or the raw text as a
                               // status "3" alert with a retry option.
                               if (arr[1].contains("denied")) {
                                   customAlert("Please Select Image From Gallery(Do not use third-party application",true,"2",file.path,"Select Image From Gallery","","")
                               } else {
                                   customAlert(
                                      arr[1], true, "3", file.path,"Parsing Exception - "+e.message,"","")
                               }
                           }
                       }

                   } else {
                       customAlert("AI server issue",true,"3",file.path,"No Fetch","","")
                   }
               }
           }
       }

   }

    /**
     * Manual entry without a server submit. The typed value is returned directly as actualReading
     * with Status "2" and an empty readingFinal, and the reason is returned as both Message and
     * actionTaken.
     */
    internal fun manualReading(file: String, reasonForManual: String) {

        val view = LayoutInflater.from(this@CustomCameraActivity)
            .inflate(R.layout.manual_dialog, null)

        val readEd = view.findViewById<EditText>(R.id.readManEdVw)
        val readBtn = view.findViewById<TextView>(R.id.okManTxVw)
        val retBtn = view.findViewById<TextView>(R.id.retTxVw)
        val msgTx = view.findViewById<TextView>(R.id.msgTxVw)
        val photo = view.findViewById<ImageView>(R.id.photoImgVw)

        val alert = AlertDialog.Builder(this@CustomCameraActivity, R.style.CustomAlertDialog)
            .setTitle("Enter Manual Reading").setView(view)

        // Needs the "data" JSON to hold "tdc"; when it equals "1", the field starts with
        // "prevReading" from the same JSON.
        val apiData = intent.getStringExtra("data").let { JSONObject(it.toString())  }
        if (apiData.getString("tdc") == "1") {
            readEd.setText(apiData.getString("prevReading"))
        }

        msgTx.setText(reasonForManual)
        photo.setImageBitmap(BitmapFactory.decodeFile(File(file).absolutePath))

        val dialog = alert.create()
        dialog.setCancelable(false)
        dialog.show()

        // Retry closes the dialog and rebinds the camera so a new photo can be taken.
        retBtn.setOnClickListener {
            dialog.dismiss()
            changeUI()
        }
        readBtn.setOnClickListener {

            // Whitespace-only input counts as empty; the dialog stays open with an error on the
            // field.
            if (readEd.text.toString().trim().length == 0) {
                readEd.error = "Please Enter Correct Reading"
                readEd.requestFocus()
            } else {
                dialog.dismiss()
                resultStr = readEd.text.toString()
                // meterSerial comes from "serialNo" in the same "data" JSON; if the extra is
                // missing, the ?. chain leaves it null.
                val apiData1 = intent.getStringExtra("data")?.let { it1 -> JSONObject(it1)  }


                val resIntent =  Intent()
                resIntent.putExtra("Status","2")
                resIntent.putExtra("readingFinal","")
                resIntent.putExtra("actualReading",resultStr)
                resIntent.putExtra("meterSerial",apiData1?.getString("serialNo"))
                resIntent.putExtra("ReadingType","")
                resIntent.putExtra("Message",reasonForManual)
                resIntent.putExtra("actionTaken",reasonForManual)
                resIntent.putExtra("imagePath", file)
                setResult(RESULT_OK, resIntent)
                finish()
            }
        }
    }
    /**
     * Requests the result of an already submitted image by "AcNo" from the "data" JSON and the
     * "timeOut" extra, then sorts the reply like fetchDigitApi, using photoFile as the image.
     */
    private fun getResultFromServer() {
        val progressDialog = ProgressDialog(this@CustomCameraActivity)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val executor1 = Executors.newSingleThreadExecutor()
        val handler1 = Handler(Looper.getMainLooper())


        executor1.execute {
            val extras: Bundle? = intent.extras
            // "timeOut" may be any extra type; it is stringified and parsed, so "30" becomes 30.0
            // and then 30L. A non-numeric or missing value makes the !! below throw.
            val data = extras?.get("timeOut")?.toString()
            val dd  = data?.toDoubleOrNull()

            Log.e("Data",dd.toString())
            val strData = intent.getStringExtra("data")
            val apiData = strData.let { JSONObject(it.toString()) }
            MeterDigitOcr.getSubmittedImageResult(this,apiData.getString("AcNo"),dd!!.toLong()){

               handler1.post {
                   progressDialog.dismiss()
                   // Clearing isRetry before sorting the reply lets a new "Timeout" reply set it
                   // again.
                   isRetry = false
                   if (it.trim() != "") {
                       val arr = it.split("@")
                       if (arr[0] == "Result") {// Success Response Message

                           val obj1 = JSONObject(arr[1]).getJSONArray("Data").getJSONObject(0)
                           if (obj1.getString("Status") == "1") {
                               if (obj1.getDouble("ReadingOption1") == 0.0 && obj1.getDouble("ReadingOption2") == 0.0&& obj1.getDouble("ReadingOption3")  == 0.0) {
                                   manualReading(photoFile!!.path,"Unable to infer reading. Please retry")
                               } else {
                                   showCustomAlertDialog(arr[1], obj1.getString("ReadingID"),photoFile!!.path)
                               }
                           } else {
                               takeManualReading(obj1.toString(), photoFile!!.path, "No Fetch")
                           }
                       } else {
                           try {
                               if (arr[1] == "Unable to infer reading. Please retry") {
                                   if (arr[0] == "Timeout") {
                                       isRetry = true
                                   }
                                   manualReading(photoFile!!.path,arr[1])
                               }  else {
                                   val obj1 = JSONObject(arr[1]).getJSONArray("Data").getJSONObject(0)
                                   if (obj1.getString("Response").contains("Kindly provide correct Json")) {
                                       customAlert(obj1.getString("Response"),true,"2",photoFile!!.path,"Invalid JSON Format Sent","","")
                                   } else {
                                       takeManualReading(obj1.toString(), photoFile!!.path, "No Fetch")
                                   }
                               }
                            } catch (e: Exception) {
                               if (arr[1].contains("denied")) {
                                   customAlert("Please Select Image From Gallery(Do not use third-party application",true,"2",photoFile!!.path,"Select Image From Gallery","","")
                               } else {
                                   customAlert(
                                       arr[1], true, "3", photoFile!!.path,"Parsing Exception - "+e.message,"","")
                               }
                           }
                       }

                   } else {
                       customAlert("AI server issue",true,"3",photoFile!!.path,"No Fetch","","")
                   }
               }
            }
        }
    }

    /**
     * Unlike manualReading, the typed value is submitted to the server under the ReadingID of the
     * passed reading object, with fetchedRes "0" and type "Manual".
     */
    internal fun takeManualReading(jsnObject: String, path: String, reasonForManual: String) {

        val view = LayoutInflater.from(this@CustomCameraActivity)
            .inflate(R.layout.manual_dialog, null)

        val readEd = view.findViewById<EditText>(R.id.readManEdVw)
        val readBtn = view.findViewById<TextView>(R.id.okManTxVw)
        val retBtn = view.findViewById<TextView>(R.id.retTxVw)
        val msgTx = view.findViewById<TextView>(R.id.msgTxVw)
        val photo = view.findViewById<ImageView>(R.id.photoImgVw)

        val alert = AlertDialog.Builder(this@CustomCameraActivity, R.style.CustomAlertDialog)
            .setTitle("Enter Manual Reading").setView(view)

        val apiData = JSONObject(jsnObject)

       // optString shows an empty message when the object has no "Response" instead of throwing.
       msgTx.setText(apiData.optString("Response"))
        photo.setImageBitmap(BitmapFactory.decodeFile(File(path).absolutePath))

        val dialog = alert.create()
        dialog.setCancelable(false)
        dialog.show()

        retBtn.setOnClickListener {
            dialog.dismiss()
            changeUI()
        }
        readBtn.setOnClickListener {

            if (readEd.text.toString().trim().length == 0) {
                readEd.error = "Please Enter Correct Reading"
                readEd.requestFocus()
            } else {
                dialog.dismiss()
                resultStr =readEd.text.toString()
                val obj1 = JSONObject(jsnObject)
                // The object is parsed again from the same string and must contain "ReadingID", or
                // getString throws inside the click handler.
                submitCorrectReadingToServer(obj1.getString("ReadingID"), resultStr, obj1,path,reasonForManual,"0","Manual")
            }
        }

    }

    /**
     * Shows each positive reading option as a radio button and pre-checks the first positive one.
     * For example, options 0.0, 1234.5 and 1240.0 hide the first button, check "1234.5" and leave
     * "1240.0" unchecked. The fourth button switches to manual entry, where wLayout holds the
     * reason spinner and the reading field.
     */
    internal fun showCustomAlertDialog(jsonStr: String, readId: String,file:String) {

        //---Readings Dialog --------//
        val view = LayoutInflater.from(this@CustomCameraActivity)
            .inflate(R.layout.dialog_radio_buttons, null)

        val radioButton1 = view.findViewById<RadioButton>(R.id.radioOption1)
        val radioButton2 = view.findViewById<RadioButton>(R.id.radioOption2)
        val radioButton3 = view.findViewById<RadioButton>(R.id.radioOption3)
        val radioButton4 = view.findViewById<RadioButton>(R.id.radioOption4)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val readEd = view.findViewById<EditText>(R.id.readEdVw)
        val readBtn = view.findViewById<TextView>(R.id.okTxVw)
        val wLayout = view.findViewById<LinearLayout>(R.id.wLayout)
        val readSpn = view.findViewById<Spinner>(R.id.reasonSpn)
        val photo = view.findViewById<ImageView>(R.id.photoImgVw)

        photo.setImageBitmap(BitmapFactory.decodeFile(File(file).absolutePath))

        val obj1 = JSONObject(jsonStr).getJSONArray("Data").getJSONObject(0)

        //------  Check Reading Options Available in Json Array and Set Enable ---//
        if (obj1.getDouble("ReadingOption1") > 0.0) {
            radioButton1.text = obj1.getDouble("ReadingOption1").toString()
            radioButton1.isChecked = true

        } else {
            radioButton1.visibility = View.GONE
            radioButton1.isChecked = false

        }

        if (obj1.getDouble("ReadingOption2") > 0.0) {
            radioButton2.text = obj1.getDouble("ReadingOption2").toString()
            if (!radioButton1.isChecked) {
                radioButton2.isChecked = true
            }
        } else {
            radioButton2.visibility = View.GONE
            radioButton2.isChecked = false
        }

        if (obj1.getDouble("ReadingOption3") > 0.0) {
            radioButton3.text = obj1.getDouble("ReadingOption3").toString()
            if (!radioButton2.isChecked && !radioButton1.isChecked) {
                radioButton3.isChecked = true
            }
        } else {
            radioButton3.visibility = View.GONE
            radioButton3.isChecked = false
        }

        // The fourth button is pre-checked, with the manual layout shown, only when none of the
        // three options is positive.
        if (radioButton3.isChecked || radioButton2.isChecked || radioButton1.isChecked
        ) {
            radioButton4.isChecked = false
            wLayout.visibility = View.GONE
        } else {
            radioButton4.isChecked = true
            wLayout.visibility = View.VISIBLE
        }

        // Cleared so a value left from an earlier dialog cannot be submitted.
        resultStr = ""

        // Position 0 is a placeholder that the OK handler rejects in manual mode; position 2 fills
        // the field from the fetched reading, as handled below.
        val reasonManualArr = arrayOf("Select",
            "Edited-Incorrect Fetch by AI", "Edited-Correct Fetch but less than Previous Reading"
        )

        val adapter = ArrayAdapter(this@CustomCameraActivity,
            R.layout.spinner_adaptor, R.id.txtVw, reasonManualArr
        )

        readSpn.adapter = adapter
        readSpn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override  fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Position 2 ("Edited-Correct Fetch but less than Previous Reading") disables the
                // reading field and fills it with the fetched reading, the first visible option.
                // Every other selection clears the field.
                readEd.setText("")
                if (position == 2) {
                    readEd.isEnabled = false
                    readEd.setText(listOf(radioButton1, radioButton2, radioButton3).firstOrNull { it.visibility == View.VISIBLE }?.text)
                } else {
                    readEd.isEnabled = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Picking a fetched option resets the spinner to position 0, clears the field and hides
        // the manual layout; picking the fourth button shows it.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (radioButton4.isChecked) {
                wLayout.visibility = View.VISIBLE
            } else {
                readSpn.setSelection(0)
               readEd.setText("")
                wLayout.visibility = View.GONE
            }
        }

        val alertDialogBuilder =
            AlertDialog.Builder(this@CustomCameraActivity, R.style.CustomAlertDialog)
        val dialog = alertDialogBuilder.setTitle("Choose an Option").setView(view).create()
        dialog.setCancelable(false)
        dialog.show()

        readBtn.setOnClickListener {
            // A visible manual layout means manual mode, which needs both a chosen reason and a
            // non-blank reading before submitting.
            if (wLayout.visibility == View.VISIBLE) {
                if (readSpn.selectedItemPosition == 0) {
                    Toast.makeText(this@CustomCameraActivity,"Please Select Reason For Manual Entry",Toast.LENGTH_SHORT).show()
                } else if (readEd.text.toString().trim().length == 0) {
                    readEd.error = "Please Enter Correct Reading"
                    readEd.requestFocus()
                } else {
                    dialog.dismiss()
                    resultStr = readEd.text.toString()
                    // The first visible option, whether checked or not, is sent as the fetched
                    // reading next to the typed one, and is empty when all three are hidden.
                    val selectedReading = if (radioButton1.visibility == View.VISIBLE) {
                        radioButton1.text.toString()
                    } else if (radioButton2.visibility == View.VISIBLE) {
                        radioButton2.text.toString()
                    } else if (radioButton3.visibility == View.VISIBLE) {
                        radioButton3.text.toString()
                    } else {
                        ""
                    }

                    submitCorrectReadingToServer(readId, resultStr, obj1,file,readSpn.selectedItem.toString(),selectedReading,"Manual")
                }
            }
            else {
                dialog.dismiss()
                // Auto mode submits the checked option's text, falling back to the third button's
                // text when neither of the first two is checked.
                resultStr = if (radioButton1.isChecked) {
                    radioButton1.text.toString()
                } else if (radioButton2.isChecked) {
                    radioButton2.text.toString()
                } else {
                    radioButton3.text.toString()
                }
                // In Auto mode the spinner has been reset to position 0, so the reason passed here
                // is its "Select" placeholder.
                submitCorrectReadingToServer(readId, resultStr, obj1,file,readSpn.selectedItem.toString(),resultStr,"Auto")
            }
        }
    }

    /**
     * Submits the chosen reading under the ReadingID that the fetch returned. On success, "Auto"
     * returns Status "1" with readingFinal set. "Manual" goes through successAlert, which returns
     * Status "2" with actualReading set. Failures fall back to customAlert with status "3".
     */
    private fun submitCorrectReadingToServer(readID: String, reading: String, jObject: JSONObject,file:String,reasonForManual:String,fetchedRes:String,readType:String) {
        //--- progress Bar -------//
        val progressDialog = ProgressDialog(this@CustomCameraActivity)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        //---- Request for AI API ------//
        val executor1 = Executors.newSingleThreadExecutor()
        val handler1 = Handler(Looper.getMainLooper())



        executor1.execute {
            val strData = intent.getStringExtra("data")

            val apiData = strData.let { JSONObject(it.toString())  }
            // Shutting down inside the running task lets this request finish and stops the
            // executor from accepting more.
            executor1.shutdown()
            MeterDigitOcr.submitCorrectReading(
                this,
                reading,
                readType,
                readID
            ){handler1.post {
                progressDialog.dismiss()
                if (it.trim() != "") {
                    val arr = it.split("@")
                    if (arr[0] == "Result") {// Success Response Message

                        val obj1 = JSONObject(arr[1]).getJSONArray("Data").getJSONObject(0)
                        if (obj1.getString("Status") == "1") {
                           // The Auto result takes meterSerial, ReadingType and Message from the
                           // fetch object passed in, and readingFinal from resultStr, which the
                           // Auto caller set to the same value as reading.
                           if (readType == "Auto") {
                               val resIntent =  Intent()
                               resIntent.putExtra("Status","1")
                               resIntent.putExtra("readingFinal",resultStr)
                               resIntent.putExtra("actualReading","")
                               resIntent.putExtra("meterSerial",jObject.getString("MeterNo"))
                               resIntent.putExtra("ReadingType",jObject.getString("ReadingType"))
                               resIntent.putExtra("Message", jObject.getString("Response"))
                               resIntent.putExtra("actionTaken","No Change")
                               resIntent.putExtra("imagePath", file)
                               setResult(RESULT_OK, resIntent)
                               finish()

                           } else {
                               successAlert(this@CustomCameraActivity,obj1.getString("Response"),reading,jObject,file,reasonParam= reasonForManual, fetchedRes)
                           }

                        } else {
                            // A rejection or non-"Result" reply leads to a status "3" alert whose
                            // OK returns Status "2" with the fetched and entered readings.
                            customAlert(obj1.getString("Response"),true,"3",file,reasonForManual,fetchedRes,reading)
                        }
                    } else {
                        customAlert(arr[1],true,"3",file,reasonForManual,fetchedRes,reading)
                    }

                } else {
                    customAlert("AI server issue",true,"3",file,reasonForManual,fetchedRes,reading)
                }
            }

            }
        }

    }
    /**
     * Shows the submit response text and returns Status "2" on OK. meterSerial, ReadingType and
     * Message come from the fetch object, so it must hold "MeterNo", "ReadingType" and "Response"
     * or the click handler throws.
     */
    internal fun successAlert(context: Context, msg: String, reading: String, jsonObject: JSONObject,file:String,reasonParam:String,fetchedRes:String) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(null)
        alertDialog.setMessage(msg)

        // Set dialog icon (optional)
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert)

        // Set positive button (OK)
        alertDialog.setPositiveButton("OK") { dialog, which ->
            // Action when the user clicks OK
            dialog.dismiss()
            val resIntent =  Intent()
            resIntent.putExtra("Status","2")
            resIntent.putExtra("readingFinal","")
            resIntent.putExtra("actualReading",reading)
            resIntent.putExtra("meterSerial",jsonObject.getString("MeterNo"))
            resIntent.putExtra("ReadingType",jsonObject.getString("ReadingType"))
            resIntent.putExtra("Message", jsonObject.getString("Response"))
            resIntent.putExtra("actionTaken",reasonParam)
            resIntent.putExtra("imagePath", file)

            setResult(RESULT_OK, resIntent)
            finish()
        }
        // Create and show the AlertDialog
        val dialog = alertDialog.create()
        dialog.setCancelable(false)
        dialog.show()

    }
    /**
     * status "3" shows both buttons, and its confirming button returns Status "2" with meterSerial
     * and ReadingType left empty, then finishes. status "4" shows only the retry button. Any other
     * status shows only the confirming button, which just dismisses. unBind decides whether either
     * button rebinds the camera.
     */
    internal fun customAlert(msg: String, unBind: Boolean, status: String,file: String, reasonParam:String,fetchedRes:String,entered:String) {
        val builder = AlertDialog.Builder(this@CustomCameraActivity, R.style.CustomAlertDialog)
            .create()
        val view = layoutInflater.inflate(R.layout.customview_layout, null)
        val msgTxt = view.findViewById<TextView>(R.id.msgTxVw)

        // crctBtn (layout id manualBtn) is the confirming button; manBtn (layout id retryBtn) only
        // dismisses the alert and, when unBind is set, rebinds the camera.
        val crctBtn = view.findViewById<Button>(R.id.manualBtn)
        val manBtn = view.findViewById<Button>(R.id.retryBtn)
        val photo = view.findViewById<ImageView>(R.id.photoImgVw)
        builder.setView(view)

        msgTxt.text = msg

        if (status == "3") {
            manBtn.visibility = View.VISIBLE
        } else if (status == "4") {
            manBtn.visibility = View.VISIBLE
            crctBtn.visibility = View.GONE
        } else {
            manBtn.visibility = View.GONE
        }

        // The photo is shown only for these two exact messages, which also relabel the confirming
        // button "OK"; any other message hides the image.
        if (msg == "Image Captured Successfully" || msg == "API Time Out.") {
            crctBtn.text = "OK"
            photo.setImageBitmap(BitmapFactory.decodeFile(File(file).absolutePath))
        } else {
            photo.visibility = View.GONE

        }
        crctBtn.setOnClickListener {
            builder.dismiss()
            if (unBind) {
                changeUI()
            }

            if (status == "3") {
                val resIntent =  Intent()
                resIntent.putExtra("Status","2")
                resIntent.putExtra("Message",msg)
                resIntent.putExtra("actionTaken",reasonParam)
                resIntent.putExtra("actualReading",entered)
                resIntent.putExtra("readingFinal",fetchedRes)
                resIntent.putExtra("meterSerial","")
                resIntent.putExtra("ReadingType","")
                resIntent.putExtra("imagePath", file)
                setResult(RESULT_OK, resIntent)
                finish()
            }
        }
        manBtn.setOnClickListener {
            builder.dismiss()
            if (unBind) {
                changeUI()
            }
        }
        crctBtn.setBackgroundResource(R.drawable.ic_green_bg)
        manBtn.setBackgroundResource(R.drawable.ic_light_bg)

        builder.setCanceledOnTouchOutside(false)
        builder.show()

    }
    /**
     * Rebinds a new Preview together with the existing imageCapture after unbindAll; it needs
     * cameraProvider and imageCapture to already exist.
     */
    private fun changeUI() {
        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(previewView.surfaceProvider)
        }

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        cameraProvider.bindToLifecycle(
            this, cameraSelector, preview, imageCapture
        )
    }

    /**
     * Copies the Uri's content into a new temp file in 4 KiB chunks through the ContentResolver.
     * It returns that file, or null when no stream can be opened or the copy throws; in both cases
     * the empty temp file stays on disk.
     */
    fun uriToFile(context: Context, uri: Uri):  File? {
        val tempFile =  createTempFile(context)
        try {
            val contentResolver: ContentResolver = context.contentResolver
            val inputStream: InputStream? = contentResolver.openInputStream(uri)
            inputStream?.let {
                val outputStream = FileOutputStream(tempFile)
                val buffer = ByteArray(4 * 1024)
                var read: Int
                while (inputStream.read(buffer).also { read = it } != -1) {
                    outputStream.write(buffer, 0, read)
                }
                outputStream.flush()
                outputStream.close()
                inputStream.close()
                return tempFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * File.createTempFile adds a generated part between prefix and suffix, so each call creates a
     * new file named like temp_file<digits>.jpg instead of overwriting the last one.
     */
    private fun createTempFile(context: Context):  File {
        // Documents dir of the app on Android Q and above, public Downloads dir below
        val externalFilesDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        } else{
            File("${Environment.getExternalStorageDirectory()}",Environment.DIRECTORY_DOWNLOADS)
        }
        Log.e("File",externalFilesDir!!.path+", "+"temp_file")
        val tempFile = File.createTempFile("temp_file", ".jpg", externalFilesDir)
        return tempFile
    }

}
