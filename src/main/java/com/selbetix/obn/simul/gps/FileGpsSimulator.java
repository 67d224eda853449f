/*
 * Plays an NMEA file at a fixed rate of one line per tick, ignoring the timestamps in it.
 * startGPSSimul launches a ReaderThread. On each pass, unless paused, that thread runs a fresh
 * LineReader and then sleeps mIntervalMs. Each LineReader reads one line from the file shared with
 * GpsSimulator while holding mLock, and posts it with CRLF appended to the NMEA listener on the
 * handler's thread. The loop ends when the file runs out (mStopped), when a read fails
 * (mFailedToParse), or when a newer start replaces mReaderThread.
 */
package com.selbetix.obn.simul.gps;

import android.location.GpsStatus;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileGpsSimulator  extends GpsSimulator {

	/**
	 * Volatile, so a running loop sees at once that a later startGPSSimul has replaced it and
	 * returns.
	 */
	private volatile ReaderThread mReaderThread = null;

	/*
     * 생성자
     * filename : gps simul 데이터 파일
     * nmeaListener : nmealsitener
     * listener : 상태 갱신 리스너
     */
	public FileGpsSimulator(String filename, GpsStatus.NmeaListener nmeaListener,
			InvalidateListener listener) throws FileNotFoundException {
		super(filename, nmeaListener, listener);
	}
	
	/*
	 * 현재 재생 속도 설정
	 */
	@Override
	public void setSpeed(int speed)
	{
		// Maps speed to a per-line delay: 50 gives 2000 ms, 100 gives 1000 ms and 200 gives 500
		// ms. Any other value leaves the current interval unchanged.
		switch(speed)
		{
		case 50:
			mIntervalMs = 2000;
			break;
		case 100:
			mIntervalMs = 1000;
			break;
		case 200:
			mIntervalMs = 500;
			break;
		}
	}
	
	//----------------------------------------
    // 파일을 읽고 GPS정보를 출력한다.
    class LineReader {
        long mFilePosition = 0;
        int mReadCount = 0;
        public LineReader() {
            super();
        }
        
        private void readAndDispatch() throws IOException {
            long now = System.currentTimeMillis();
            
            synchronized (mLock) {
            	String line = mFile.readLine();
                mFilePosition = mFile.getFilePointer();
    
            	if (line != null) {
                    // Lines are forwarded only for TYPE_RG output, which the base constructor
                    // sets. The posted Runnable reads mNmeaListener when it runs, so it sees null
                    // after release.
                    if(mOutputType == TYPE_RG) {
                        mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                GpsStatus.NmeaListener nmeaListener = mNmeaListener;
                                if (nmeaListener!=null)
                                {
                                    nmeaListener.onNmeaReceived(System.currentTimeMillis(), line + "\r\n");
                                }
                            }
                        });
                    }
                }
                else {
                    // At end of file the reader loop sees this flag on its next pass and exits.
                    mStopped = true;
                }
            }
        }

        public void run() {
            try {
                readAndDispatch();
            }
            catch(java.io.IOException e){
                mFailedToParse = true;
            }
            catch (IndexOutOfBoundsException e) {
            }
            catch (NullPointerException e) {
            }
        }
    }
    
    //-------------------------------------------------
    // 주기적으로 파일을 읽고 시뮬레이션을 한다.
    class ReaderThread extends Thread {
        @Override
        public void run()
        {
            Log.i("GPSSimul", "Start GPS Simulator!(" + this.hashCode() + ")");

            mFailedToParse = false;
            while (true)
            {
                if (mStopped || mReaderThread != this) {
                    Log.i("GPSSimul", "mIsStopSimulator true break");
                    return;
                }

                if (mFailedToParse) {
                    Log.i("GPSSimul", "mIsFailedToParse true break");
                    break;
                }

                if (!mPaused){
                    new LineReader().run();
                }

                try {
                    Thread.sleep(mIntervalMs);
                } catch (InterruptedException ex) {
                }
            }
        }
    }
    /*
     * simul 시작
     */
    public synchronized void startGPSSimul()
    {
        Log.e("GPSSimulator", "startGPSSimul");
        mStopped = false;
        
        mReaderThread = new ReaderThread();
        mReaderThread.start();
    }
}
