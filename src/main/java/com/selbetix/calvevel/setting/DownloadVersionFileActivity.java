/*
 * Provides a settings screen that downloads a test version file into the app's data folder and
 * reports what the downloaded file contains. The radio group chooses the source: a fixed URL, or
 * one built from a number typed by the user. Both sources write to the same temp path.
 * DownloadThread streams the response on a background thread into a ".part" file, then renames it
 * into place. It posts 0 (success) or 1 (failure) to handler, which hides progress, updates the
 * delete button and re-reads the file header. The paths are set in onCreate and must exist before
 * any download, delete or refresh.
 */
package com.selbetix.calvevel.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.error.Logger;

import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadVersionFileActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Both names are joined to dataDir in onCreate. Download, delete and refresh act on the temp
     * name.
     */
    private static final String mCurrentVersionFileName = "Version5.bin";
    private static final String mRCVersionFileName = "Version5_temp_test.bin";

    private RadioGroup radioGroup = null;

    // download url
    private String rcDownloadUrl = "http://version.example/app/VersionTest/Version5_temp_test.bin";
    private String baseUrl = "http://version.example/app/VersionTest/";

    private Button downloadButton = null;
    private Button deleteButton = null;

    private TextView versionInfoText = null;
    private EditText urlEditText = null;

    // 디렉토리 path
    private String dataDir = "";
    /**
     * Empty until onCreate joins dataDir and the temp file name.
     */
    private String tempFilePath = "";
    private String versionFilePath = "";

    /**
     * Holds the number typed for the last user-entered download. An empty value makes
     * readVersionInfo leave the number out of the label.
     */
    String versionNumber = "";

    /**
     * 초기화 Constructor
     */
    public DownloadVersionFileActivity() {
        super(SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Reports whether a downloaded temp file exists; this decides whether the delete button is
     * enabled.
     */
    private boolean hasTempFile() {

        File tempFile = new File(tempFilePath);
        if (tempFile.exists())
            return true;

        return false;
    }

    /**
     * The file's header holds three little-endian ints: a checksum, a size in megabytes and a
     * version time in seconds. Only the time is shown. Any read or parse exception is caught and
     * printed, and the label keeps its earlier text.
     */
    private void readVersionInfo(File file) {

        String mapVersion = "";
        if (file != null && file.exists()) {

            try {

                FileInputStream fis = new FileInputStream(file);

                // The whole file is read into one buffer, so a file shorter than 12 bytes makes
                // the reads below throw, and the catch handles it.
                byte[] buffer = new byte[(int) file.length()];

                fis.read(buffer);

                // The checksum and size are parsed but not used further in this method.
                int nCheckSum = readValueByteArrayToInt(buffer, 0);        // first 4bytes
                int nFileSizeInMB = readValueByteArrayToInt(buffer, 4);    // next 4bytes

                int nHour = readValueByteArrayToInt(buffer, 8);    // 버전 시각(초 단위) (next 4bytes)

                // Multiplying by a long literal widens before the multiply, so large second counts
                // do not overflow int. For example, 86400 seconds becomes 86,400,000 ms, one day
                // after the epoch.
                long realTime = nHour * 1000l;
                Date versionDate = new Date(realTime);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault());
                mapVersion = dateFormat.format(versionDate);
                Logger.debug("DownloadVersionFile", "mapVersion : " + mapVersion);

                // With no version number typed, the label shows only the date; otherwise it shows
                // the typed number followed by the date.
                if (versionNumber != null && versionNumber.length() == 0) {
                    versionInfoText.setText("버전 파일 MapVersion : " + mapVersion);
                } else {
                    versionInfoText.setText("버전 파일 " + versionNumber + "차, MapVersion : " + mapVersion);
                }

                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the temp file's modification time, or clears the label if the file is missing.
     * readVersionInfo then replaces that text whenever the header parses.
     */
    private void refreshVersionInfo() {

        File tempFile = new File(tempFilePath);

        // Only this branch checks versionInfoText for null; the else branch and readVersionInfo
        // use it directly, so it must be found first, as onCreate does.
        if (tempFile.exists()) {

            Date lastModDate = new Date(tempFile.lastModified());

            if (versionInfoText != null) {
                versionInfoText.setText(lastModDate.toString());
            }

        } else {

            versionInfoText.setText("");
        }

        // A missing file is skipped inside readVersionInfo, so the cleared label stays empty.
        readVersionInfo(new File(tempFilePath));
    }

    //Byte Array To Int
    public static int readValueByteArrayToInt(byte[] bytes, int nIndex) {
        // Assembles four bytes, least significant first, starting at nIndex. For example, bytes
        // 0x01 0x02 0x00 0x00 give 0x0201 = 513. It needs nIndex+3 within the array.
        int nReturn = 0;
        // The mask turns a signed byte into 0 to 255, so 0xFF adds 255 rather than -1.
        nReturn = bytes[nIndex] & 0xff;
        nReturn |= ((bytes[nIndex + 1] << 8) & 0xff00);
        nReturn |= ((bytes[nIndex + 2] << 16) & 0xff0000);
        // The top byte sets the sign bit, so bytes 0x00 0x00 0x00 0x80 give Integer.MIN_VALUE.
        nReturn |= ((bytes[nIndex + 3] << 24) & 0xff000000);
        return nReturn;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The two cases share refreshVersionInfo but differ in whether the number field is
        // visible.
        switch (checkedId) {
            // Only this branch updates the delete button; the other leaves its state as it was.
            case R.id.rc:
                if (hasTempFile()) {
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setEnabled(false);
                }

                refreshVersionInfo();
                urlEditText.setVisibility(View.INVISIBLE);
                break;
            // Shows the number field, whose text forms part of the download URL.
            case R.id.appstore:
                urlEditText.setVisibility(View.VISIBLE);
                refreshVersionInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obn_settings_version_file_download);

        // Every file path used on this screen is built from this folder.
        dataDir = ObnUiHelper.getRootDirPath(this) + "/" + OBNApplication.getDataPath() + "/Nation/OBN/";

        // Download, delete and refresh all act on this temp path.
        tempFilePath = dataDir + mRCVersionFileName;
        versionFilePath = dataDir + mCurrentVersionFileName;

        setTitle("Download VersionFile");

        radioGroup = (RadioGroup) findViewById(R.id.rg_menu);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }

        downloadButton = (Button) findViewById(R.id.btn_download);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This branch builds the URL from the typed number, so an empty field produces
                    // a path with an empty segment. The other branch uses the fixed URL.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.appstore) {
                        String baseDir = dataDir;
                        showProgress(true);
                        // Stored before the download starts so the header label shown afterward
                        // includes this number.
                        versionNumber = urlEditText.getText().toString();
                        String downloadURL = baseUrl + urlEditText.getText().toString() + "/" + mRCVersionFileName;
                        Logger.debug("VersionFile", "downloadURL : " + downloadURL);
                        // Each click starts a new thread writing to the same target path. Progress
                        // stays shown until handler receives a result.
                        new DownloadThread(downloadURL, baseDir + mRCVersionFileName).start();
                    } else {
                        String baseDir = dataDir;
                        showProgress(true);
                        String downloadURL = rcDownloadUrl;
                        Logger.debug("VersionFile", "downloadURL : " + downloadURL);
                        new DownloadThread(downloadURL, baseDir + mRCVersionFileName).start();
                    }
                }
            });
        }

        deleteButton = (Button) findViewById(R.id.btn_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    File file = new File(tempFilePath);
                    if (file.exists()) {
                        // The button is updated only if the delete succeeds; a failed delete
                        // leaves the button and file as they were.
                        if (file.delete()) {
                            Toast.makeText(OBNApplication.getContext(), mRCVersionFileName + " deleted", Toast.LENGTH_SHORT).show();
                            deleteButton.setEnabled(hasTempFile());
                        }
                    }

                }
            });

            // Sets the initial state from whether the file already exists.
            deleteButton.setEnabled(hasTempFile());
        }

        // These views are found after the listeners are set. refreshVersionInfo below is the first
        // call that needs versionInfoText.
        urlEditText = (EditText) findViewById(R.id.edit_app_store_version_num);
        versionInfoText = (TextView) findViewById(R.id.version_info_text);
        refreshVersionInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage can update views, which DownloadThread cannot do itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgress(false);
            // 0 is sent only after the rename succeeds; every other outcome sends 1.
            if (msg.what == 0) {
                Toast.makeText(DownloadVersionFileActivity.this, "Download Complete!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DownloadVersionFileActivity.this, "Download Failed!", Toast.LENGTH_SHORT).show();
            }
            // Runs after every attempt, so the button and label always match the file on disk.
            deleteButton.setEnabled(hasTempFile());
            readVersionInfo(new File(tempFilePath));
        }
    };

    /**
     * Runs one download off the UI thread and reports the result only through handler messages.
     */
    class DownloadThread extends Thread {
        String url;
        String filePath;

        DownloadThread(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        /**
         * Each path posts exactly one message: 0 or 1 from the read loop, 1 for a non-OK status,
         * or 1 from the catch.
         */
        public void run() {

            FileOutputStream filePutStream = null;
            // written beside the file and put in its place once complete, so a failed download
            // leaves the file as it was
            File partFile = new File(filePath + ".part");
            try {
                // getInputStream below sends the request. If it throws, the catch posts the
                // failure and the part file is never opened.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // 고정 크기 버퍼를 사용
                byte[] tmpByte = new byte[8192];

                // download the file
                InputStream input = conn.getInputStream();
                File urlFile = new File(filePath);

                int nResult;

                // The part file is opened before the status check, so a non-OK reply still creates
                // it; the finally removes it.
                filePutStream = new FileOutputStream(partFile);

                // Data is written only for HTTP 200; any other status keeps the earlier file
                // untouched.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    while (true) {
                        nResult = input.read(tmpByte);
                        // Treats both end of stream (-1) and a zero-length read as done, then
                        // closes the part file before renaming it.
                        if (nResult <= 0) {
                            filePutStream.close();
                            // After a successful rename the part path no longer exists, so the
                            // delete in finally has nothing to remove.
                            handler.sendEmptyMessage(partFile.renameTo(urlFile) ? 0 : 1);
                            break;
                        }
                        filePutStream.write(tmpByte, 0, nResult);

                    }
                } else {
                    // The earlier file is kept and the user sees the failure toast.
                    handler.sendEmptyMessage(1);
                }


                input.close();
                // close the output stream when done
                filePutStream.close();

                conn.disconnect();
            } catch (Exception e) {
                // An exception after the success message was sent still posts 1, so the handler
                // can run twice for one download.
                Logger.error("DownloadVersionFile", e.getMessage());
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            } finally {

                if (filePutStream != null) {
                    try {
                        filePutStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Removes a partly written download after a failure or an unsuccessful rename.
                partFile.delete();
            }
        }
    }
}
