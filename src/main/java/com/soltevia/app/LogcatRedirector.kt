package com.soltevia.app

import android.content.Context
import android.net.Uri

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.thingclips.smart.home.sdk.ThingHomeSdk

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LogcatRedirector(val context: Context) {
    var logcatThread: Thread? = null

    /**
     * Runs every 5 minutes, with the first run 5 minutes after construction, uploading the current
     * log and restarting capture.
     */
    init {
        Executors.newSingleThreadScheduledExecutor()
            .scheduleAtFixedRate({
                // An exception escaping a run would cancel all later runs.
                try {
                    uploadLogToFirebaseStorage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 5, 5, TimeUnit.MINUTES)
    }

    private fun restartRedirectLogcat() {
        // Capture only starts for a logged-in user, and uploads are also skipped when the username
        // is empty.
        if(!ThingHomeSdk.getUserInstance().isLogin) return;
        val logFile = File(context.getExternalFilesDir(null), "logcat.log")

        // Delete the previous file if exists
        if (logFile.exists()) {
            logFile.delete()
        }

        // Stop previous logcat thread if running
        logcatThread?.interrupt()

        // Start a new thread to redirect logcat to a new file
        logcatThread = Thread {
            redirectLogcatToFile(logFile)
        }.apply {
            start()
        }
    }

    // Zips the current log and uploads it to Firebase Storage
    fun uploadLogToFirebaseStorage(){
        // Get logged in user
        val username = ThingHomeSdk.getUserInstance().user?.username.orEmpty()
        if(username.isEmpty()) return;

        // Get current time components
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val year = calendar.get(Calendar.YEAR)
        // Calendar months are 0-based, so March gives 3 after the +1. Time parts are not
        // zero-padded, as in "9-5-7.zip".
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)

        // Get location for the present log.
        val logFile = File(context.getExternalFilesDir(null), "logcat.log")
        // With no log file yet, this run only starts capture, so the first upload happens on the
        // next scheduled run.
        if(!logFile.exists()){
            restartRedirectLogcat()
            return;
        }
        val logFileZip = File(context.getExternalFilesDir(null), "logcat.zip")
        zipFile(logFile.path, logFileZip.path);

        val storageRef = Firebase.storage("gs://app-storage.example")
            .reference.child("logs2/$year/$month/$username/$day/$hours-$minutes-$seconds.zip")
        val file = Uri.fromFile(logFileZip)
        val uploadTask = storageRef.putFile(file)
        uploadTask
            .addOnSuccessListener {
                // Restarting deletes the uploaded log, so the next upload holds only newer lines.
                restartRedirectLogcat()
            }
            .addOnFailureListener {
                // Capture restarts on failure too, so that log's contents are not uploaded again.
                restartRedirectLogcat()
                it.printStackTrace()
            }.resume()
    }

    private fun redirectLogcatToFile(logFile: File) {
        var process: Process? = null
        try {
            // Clear existing logs
            ProcessBuilder().command("logcat", "-c").start().waitFor()

            // Start reading logs
            process = ProcessBuilder()
                .command("logcat", "-f", logFile.absolutePath)
                .redirectErrorStream(true)
                .start()
            // Blocks until logcat exits. Interrupting this thread ends the wait through
            // InterruptedException, and logcat is destroyed, as it would keep writing to the
            // deleted file.
            process.waitFor()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            process?.destroy()
            e.printStackTrace()
        }
    }
}

fun zipFile(inputFilePath: String, outputZipFilePath: String) {
    val inputFile = File(inputFilePath)
    val outputFile = File(outputZipFilePath)

    if(outputFile.exists()){
        outputFile.delete()
    }

    FileInputStream(inputFile).use { fis ->
        ZipOutputStream(FileOutputStream(outputFile)).use { zipOut ->
            val zipEntry = ZipEntry(inputFile.name)
            // The archive holds a single entry named after the input file, such as "logcat.log".
            zipOut.putNextEntry(zipEntry)

            val buffer = ByteArray(1024)
            var length: Int
            // read returns -1 at end of stream, so the loop stops at any count that is not
            // positive.
            while (fis.read(buffer).also { length = it } > 0) {
                zipOut.write(buffer, 0, length)
            }

            zipOut.closeEntry()
        }
    }
}
