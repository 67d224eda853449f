package com.selbetix.obn.simul.gps;

import android.location.GpsStatus;
import android.os.Handler;
import android.util.Log;

import com.selbetix.obn.common.LonLat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Plays an NMEA file to a listener, pacing each batch by the gap between timestamps. It creates a
 * Handler, so it must be built on a thread with a Looper.
 */
class GpsSimulator {

	public interface InvalidateListener {
		void invalidate();
	}

	private static final String SIMUL_TAG = "GPSSimul";

	Object mLock = null;
    Handler mHandler = null;
    RandomAccessFile mFile = null;

	GpsStatus.NmeaListener mNmeaListener = null;
	
	private InvalidateListener mListener = null;
    
    // 시뮬레이션을 하는 쓰레드
    private volatile SimulRunner mRunner = null;
    
    // 시뮬레이션 속도 상수
    public static final int SPEED_NOMAL = 1000;
    public static final int SPEED_SLOW = 2000;
    public static final int SPEED_FAST = 200;

	boolean mPaused = false;
	boolean mStopped = true;
    boolean mFailedToParse = false;
	private boolean mLoaded = false;
    private boolean mDoNotWait = false;	// 빠른 출력
    /**
     * Wait per second of recorded time. With a 3 s gap, 1000 gives about 3 s and 500 gives about
     * 1.5 s.
     */
    int mIntervalMs = SPEED_NOMAL;

    // 로딩 상수
    public static final int MODE_PRE_LOAD = 201;
    public static final int MODE_ON_LOAD = 202;
    
    // 출력 상수
    public static final int TYPE_CAR_POSITION = 101;
    public static final int TYPE_RG = 102;
    
    // 내부 변수
    int mOutputType = -1;
    private int mLoadMode = -1;
    private int mCurIndex = 0;
	private LonLat mLastPosition = null;
    private int mPendingIndex = -1;
    
    // gps 정보의 동기화를 위한 변수.
    private int mNextInterval = 1;
    private String mLastTimestamp = "";
    private int mSleepCount = 0;
    private long mElapsedMs = 0;
    /**
     * Lines still to send before the next timestamp lookahead.
     */
    private int mRemainingLines = 0;
    
    // PRE_LOAD 모드로 할 경우만 초기에 이 ArrayList 에 라인번호의 시작 위치가 들어간다. 
    private ArrayList mLinePositions = null;
    // NMEA path
    private String mFilePath;

    /*
     * 생성자
     * filename : gps simul 데이터 파일
     * nmeaListener : nmealsitener
     * listener : 상태 갱신 리스너
     */
	public GpsSimulator(String filename, GpsStatus.NmeaListener nmeaListener, InvalidateListener listener) throws FileNotFoundException {
        mFilePath = filename;
        mHandler = new Handler();
        mFile = new RandomAccessFile(mFilePath, "r");
        mNmeaListener = nmeaListener;
        mOutputType = TYPE_RG;
		// In ON_LOAD mode, positions are per-mille of the file's byte length and no line index is
		// built.
		mLoadMode = MODE_ON_LOAD;
		mLinePositions = new ArrayList();
		
		mListener = listener;
        mLock = new Object();
        // Listener calls are always posted, so they run on the Handler's thread even when
        // triggered from the reader thread.
        notifyChanged();
	}

	
	/*
	 * 현재 재생 속도 설정
	 */
	public void setSpeed(int speed)
	{
        // Used as raw milliseconds, so a smaller value plays faster.
        mIntervalMs = speed;
        
        notifyChanged();
	}
	
	/*
	 * 현재 재생 속도 반환
	 */
	public int getSpeed()
	{
		return mIntervalMs;
	}
	
	/*
	 * gps 파일 이름을 반환한다.
	 */
	public String getFilePath()
	{
		return mFilePath;
	}
	
	/*
	 * 현재 simul이 정지 상태인지 여부를 반환
	 */
	public boolean isStoppedSimul()
	{
		return mStopped;
	}
	
	/*
	 * 현재 simul이 일시정지 중인지 여부를 반환
	 */
	public boolean isPausedSimul()
	{
		return mPaused;
	}
	
	/*
	 * simul 일시 정지 
	 */
	public void pauseGPSSimul()
	{
		mPaused = true;
		notifyChanged();
	}

	/*
	 * simul 재개
	 */
	public void resumeGPSSimul()
	{
		mPaused = false;
		notifyChanged();
	}
	
	/*
	 * simul 종료 
	 */
	public synchronized void stopGPSSimul() {
		mStopped = true;
		if (mRunner != null) {
			// mStopped is set first, so an interrupted sleep leads straight to loop exit.
			mRunner.interrupt();
			mRunner = null;
		}
		notifyChanged();
	}
	
	private void notifyChanged() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (null != mListener) {
					mListener.invalidate();
				}
			}
		});
	}

	// PRE_LOAD 모드에서 $GPGSA 라인의 시작 위치를 모아둔다.
	private void buildLineIndex() {
		// Index 0 is the start of the file. Later entries are $GPGSA line offsets, so index 1 is
		// the first $GPGSA.
		mLinePositions.add(Long.valueOf(0L));
		while (true) {
			try {
				while (true) {
					long filePointer = mFile.getFilePointer();
					String line = mFile.readLine();
					if (line == null) {
						// Rewound so that playback starts from the top after indexing.
						mFile.seek(0L);
						return;
					}
					// Any line not starting with '$' aborts indexing and flags a parse failure.
					if (line.length() < 1 || line.charAt(0) != '$') {
						mFailedToParse = true;
						return;
					}
					if (line.substring(0, 6).equals("$GPGSA")) {
						mLinePositions.add(Long.valueOf(filePointer));
					}
				}
			} catch (IOException e) {
				mFailedToParse = true;
			}
		}
	}
	
	/*
	 * 파일의 interval 시간을 정리
	 */
	public void prepareParser()
	{
		Thread parser = new Thread() {
			public void run() {
				setPriority(MAX_PRIORITY);
				notifyChanged();
				if (mLoadMode == MODE_PRE_LOAD) {
					// Held so that the reader cannot move the file pointer during the scan.
					synchronized (mLock) {
						buildLineIndex();
					}
				}

			 	// Set even when indexing flagged a parse failure.
			 	mLoaded = true;
			 	notifyChanged();
			}
		};
		parser.start();
	}

	/*
	 * 파일 로딩 완료 여부를 반환
	 */
	public boolean isLoadedFile()
	{
		return mLoaded;
	}
	
	/*
	 * release
	 */
    public void release() 
    {
    	synchronized (mLock) {
    		if (mFile != null) {
                try {
					mFile.close();
				} catch (IOException e) {
				}
            }
    		// Dropping the listener also silences lines already posted.
    		mNmeaListener = null;
        }
    }
    
    /**
     * 강제로 파일 joystick 위치를 지정한다. 
     * */
    public void setCurIdx(int idx)
    {
    	synchronized (mLock) {
	    	if (mLoadMode == MODE_PRE_LOAD) {
	    		// Indexes outside 1 to size-1 are ignored, and listeners are still notified.
	    		if (idx > 0 && idx < mLinePositions.size()) {
	    			try {
	    				mFile.seek((Long) mLinePositions.get(idx));
					} catch (IOException e) {
					}
	    			mCurIndex = idx;
	    		} 
	        } else {
	        	try {
	    			// For example, a 50,000-byte file with idx 250 seeks to 12,500. This may land
	    			// mid-line, and that partial line then clears mLastTimestamp in readAndSend.
	    			int pos = (int)(mFile.length() * (float)idx / 1000.0f);
	    			mFile.seek(pos);
	    			mSleepCount = 0;
	    			// Cleared so that the first gap after a jump defaults to 1 s instead of a
	    			// difference across the jump.
	    			mLastTimestamp = "";
					mCurIndex = pos;
				} catch (IOException e) {
				}
	        }
	    	notifyChanged();
    	}
    }
    
    /**
     * 현재 위치 (ON_LOAD 모드에서는 1000 분율)
     * */
    public int getCurIdx()
    {
    	if (mLoadMode == MODE_PRE_LOAD)
    		return mCurIndex;
    	else
		{
			try {
				float pos = (float)mFile.getFilePointer();
				float len = (float)mFile.length();
				// For example, pointer 12,500 of 50,000 gives 250.
				float idx = (pos / len) * 1000f;
				return  (int)idx;
			} catch (IOException e) {
					return 0;
			}
		}
    }
    
    /**
     * joystick pause
     * */
    public void setDoNotWait(boolean joyStickPause)
    {
    	mDoNotWait = joyStickPause;
    	notifyChanged();
    }
    
    /**
     * joystick pause
     * */
    public boolean isDoNotWait()
    {
    	return mDoNotWait;
    }
    
    /**
     * (공통) 총 개수를 반환.
     * */
    public int getTotalCnt()
    {
    	// ON_LOAD always reports 1000, matching the per-mille positions.
    	if (mLoadMode == MODE_PRE_LOAD)
    		return mLinePositions.size();
    	else
    		return 1000;
    }
    
    /**
     * 파싱 실패 여부를 반환한다. 
     * */
    public boolean isFailedToParse()
    {
    	return mFailedToParse;
    }
	
    //-----------------------------------------------------------
    // 시뮬레이트할 라인
    class NmeaPacer {
        long mFilePointer = 0;
        int mLineCount = 0;
        
        public NmeaPacer() {
            super();
        }
        
        // 시간문자열에서 초단위 만 추출하여 그 차이를 반환
        private int diffTimestamps(String timestamp1, String timestamp2) {
            // Returns -1 unless both strings are exactly "hhmmss". Callers treat negative values
            // as invalid.
            if ( ((timestamp1 != null) && (timestamp1.length() == 6)) &&
                    ((timestamp2 != null) && (timestamp2.length() == 6)) ) {
                int s1 = parseSeconds(timestamp1);
                int s2 = parseSeconds(timestamp2);
                return (s2 - s1);
            } else {
                return -1;
            }
        }
        
        // 시간문자열에서 초단위만 합산, 반환
        private int parseSeconds(String timeStr) {
            int hh = Integer.parseInt(timeStr.substring(0, 2));
            int mm = Integer.parseInt(timeStr.substring(2, 4));
            int ss = Integer.parseInt(timeStr.substring(4, 6));
            // For example, "102536" gives 37536. A gap across midnight comes out negative.
            return hh*3600+mm*60+ss;
        }
        
        // 파일을 읽고 NMEA를 만든다.
        private void readAndSend() throws IOException {
            long now = System.currentTimeMillis();
            
            synchronized (mLock) {
	            // Sends lines until the batch counted by the last lookahead is used up, then looks
	            // ahead again.
	            while(true) {
	                String line = mFile.readLine();
	                mFilePointer = mFile.getFilePointer();
	                if (line == null) {
	                    mStopped = true;
	                    break;
	                }

					if ( line.length() >= 1 && line.charAt (0) == '$' ) {
						if(mOutputType == TYPE_RG) {
							--mRemainingLines;
							mHandler.post(new Runnable(){
								@Override
								public void run() {
									GpsStatus.NmeaListener nmeaListener = mNmeaListener;
									if (nmeaListener!=null) {
										nmeaListener.onNmeaReceived(System.currentTimeMillis(), line + "\r\n");
									}
								}
							});
						}

						try {
							// Spaces out the posts between lines of one batch.
							Thread.sleep(10);
						} catch (InterruptedException e) {}

						if (mRemainingLines<=0) {
							parseNextTimestamp();
							break;
						}
	                } else if ( line.length() > 0 && line.charAt (0) != ',' ) {
	                	// A line not starting with '$' or ',' breaks timing continuity, so the
	                	// next gap defaults to 1 s.
	                	mLastTimestamp = "";
	                }
	            }

                // 현재 가리키는 인덱스를 증가시킨다.
                mCurIndex++;
                notifyChanged();
            }
            // Send time, which is subtracted from the first wait.
            mElapsedMs = System.currentTimeMillis() - now;
        }
        
        private void parseNextTimestamp() throws IOException {
            boolean foundTs = false;
            int lineCount = 0;
            
            // The lookahead is undone by seeking back here.
            mFilePointer = mFile.getFilePointer();
            while (!foundTs) {
                // At end of file this is null, and the lookahead ends so that the seek back still
                // runs and the next read sets mStopped.
                String line = mFile.readLine();
                if (line == null) {
                    break;
                }
                lineCount += 1;
                if (line.length() < 6) {
                    continue;
                }

				// 현재 시간값을 구한다.
				String type = line.substring(0, 6);
                if ((type.equals("$GPGGA")) || (type.equals("$GNGNS")) || (type.equals("$GPRMC"))) {
                    // For "$GPGGA,102536.00,..." the field runs from index 7 to the next comma,
                    // giving "102536.00" and then "102536".
                    int startIdx = 7;
                    int idx = line.indexOf(',', startIdx); // , 다음에 시작하는 것이 초시간 NMEA 시간 형식은 '시2자리, 분2자리, 초4자리 ...' 이다.
                    if (idx < 0) {
                        continue;
                    }
                    String tsstr = line.substring(startIdx, idx); // 시간 문자열만 추출한다. 요 tsstr 는 hhmmss.ss 의 형식이다.
                    
                    idx = tsstr.indexOf('.');
                    if (idx==-1){
                    	idx = tsstr.length(); // 소수점이 없으면 문자열 전체를 사용한다.
                    }
                    tsstr = tsstr.substring(0, idx);
                    if ((tsstr != null) && (tsstr.length() == 6)) {
                        // 기존 시간 문자열과 동일하다면, 이전과 같은 시간이므로 쉬지 않고 다음 시간을 찾는다.
                        if (mLastTimestamp.equals(tsstr)) {
                            // The same second as before means no wait, and scanning continues so
                            // that all lines in that second go out in one batch.
                            mNextInterval = 0;
                        } else {
                            // 처음은 기존 문자열이 없으므로 1초로 두고 설정먼저.
                            if (mLastTimestamp.length() == 0) {
                                mNextInterval = 1;
                                mLastTimestamp = tsstr;
                            } else {
                                // 그렇지 않은 경우라면 이전 uts 과 이후 uts 의 차이로 쉬면된다.
                                int interval = diffTimestamps(mLastTimestamp, tsstr);
                                // Gaps outside 0 to 1200 s are skipped for up to 99 lines. After
                                // that the line is accepted with no wait.
                                if ((interval < 0) || (interval > 1200)) {
	                                // 파일 마지막에 문제가 있는 항목이 있거나 시퀀스가 있는 문자열이 있는 경우
									//각 라인마다 보고있으므로 이정도를 건너 뛴다. 파일 전후에 쓰레기가 있는 경우를 건너뛰기 위해서 이다.
	                                // 적정한 interval 을 찾지 못한 경우 이전 interval 도. 이후 interval 도 현재와 차이가 1200초(20분)이내 여야 한다. 그 이상은 데이터 오류다.
	                                Log.i(SIMUL_TAG, "parseNextTimeStamp continue " + mLastTimestamp + " " + tsstr) ;
	                                if (lineCount < 100 ) {
	                                	continue;
	                                }
                                    interval = 0;
                                }

                                mNextInterval = interval;
                                Log.i(SIMUL_TAG, "mNeedSleepTime:" + mSleepCount + ", mInterval:" + mNextInterval + ", , nmea:" + line);
                                mLastTimestamp = tsstr;
                            }
                            foundTs = true;
                        }
                    }
                }
            }

            // 남은 라인은 시간을 추출하기 위하여 먼저 읽었다가 다시 제자리로 돌려둔다.
            mRemainingLines = lineCount;
            mFile.seek(mFilePointer);
            
            // 읽은 라인이 없으면 1로 둔다.
            if (mRemainingLines == 0) {
            	mRemainingLines = 1;
            }

            // 결과적으로는 필터링 된 리스트의 일자만으로만 최종적으로 기다린다, 같은 시간 예를들어 10:25:36 에 대하여는 기다리지 않고 연속으로 처리한다.
            mSleepCount = mNextInterval;
        }
        
        public void run() {
            try {
				readAndSend();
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
    class SimulRunner extends Thread {
        public SimulRunner() {
            super("GPSSimulRunner");
        }

        @Override
        public void run() {
        	Log.i(SIMUL_TAG, "Start GPS Simulator!(" + this.hashCode() + ")");
        	
            mFailedToParse = false;
            while (true) {
                if (mStopped || mRunner != this) {
                	Log.i(SIMUL_TAG, "mIsStopSimulator true break") ;
                    break;
                }

                if (mFailedToParse) {
                	Log.i(SIMUL_TAG, "mIsFailedToParse true break") ;
                    break;
                }
                
                if(!mPaused){
                	new NmeaPacer().run();
                }
    			
    			// For example, with interval 1000, 120 ms spent sending and a 2 s gap, the waits
    			// are 880 and 1000 ms.
    			if (mSleepCount > 0) {
    				for (int i=0; i<mSleepCount; i++) {
    					// Stop or do-not-wait cuts the remaining wait short.
    					if (mStopped || mRunner != this ||
    						mDoNotWait) 
    					{
    						break;
    					}
    					try {
    						// 진행한 시간의 차이만큼 줄여둔다.
    						if (i == 0 && mElapsedMs < Math.max(1000L, mIntervalMs)) {
    							// If sending took longer than mIntervalMs, the negative sleep
    							// throws and is caught, so there is no first wait.
    							Thread.sleep(mIntervalMs - mElapsedMs);
    						} else {
    							Thread.sleep(mIntervalMs);
    						}    						
    					} catch (Exception e) {}
    				}
    				mSleepCount = 0;
    			}
            }
            Log.i(SIMUL_TAG, "Stop GPS Simulator!(" + this.hashCode() + ")");
        }
    }

    /*
     * simul 시작
     */
    public synchronized void startGPSSimul() {
        // Cleared before the thread starts so that its first check does not exit at once.
        mStopped = false;
		Log.e("GPSSimulator", "startGPSSimul" );
        mRunner = new SimulRunner();
        mRunner.start();
        notifyChanged();
    }

}
