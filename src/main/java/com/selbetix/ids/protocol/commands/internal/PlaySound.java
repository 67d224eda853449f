package com.selbetix.ids.protocol.commands.internal;

import com.selbetix.ids.protocol.IdsCommand;

public class PlaySound extends IdsCommand {

	public static final int BEEP_RECOG_START = 1;
	public static final int BEEP_RECOG_END = 2;
	public static final int BEEP_END = 3;

	private int soundId;
	private PlaySound.OnCompletedListener onCompletedListener;

	public PlaySound() {}

	public PlaySound.OnCompletedListener getOnCompletedListener() {
		return onCompletedListener;
	}

	public int getSoundId() {
		return soundId;
	}

	public void setOnCompletedListener(PlaySound.OnCompletedListener onCompletedListener) {
		this.onCompletedListener = onCompletedListener;
	}

	public void setSoundId(int soundId) {
		this.soundId = soundId;
	}

	@Override
	public String toString() {
		return "PlaySound{" +
				"soundId=" + soundId +
				'}';
	}

	public PlaySound(int soundId) {
		this.soundId = soundId;
	}

	public PlaySound(int soundId, PlaySound.OnCompletedListener onCompletedListener) {
		this.soundId = soundId;
		this.onCompletedListener = onCompletedListener;
	}

	public interface OnCompletedListener {

		public void onCompleted();
	}
}
