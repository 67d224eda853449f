package com.selbetix.ids.protocol.commands.internal;

import com.selbetix.ids.protocol.IdsCommand;

public class AppNotification extends IdsCommand {

	public static final int PLAY_TTS_COMPLETED = 1;
	public static final int PLAY_SOUND_COMPLETED = 2;

	private int type;
	private IdsCommand sourceCommand;

	public AppNotification() {}

	public IdsCommand getSourceCommand() {
		return sourceCommand;
	}

	public int getType() {
		return type;
	}

	public void setSourceCommand(IdsCommand sourceCommand) {
		this.sourceCommand = sourceCommand;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "AppCommand{" +
				"type=" + type +
				", sourceCommand=" + sourceCommand +
				'}';
	}

	public AppNotification(int type) {
		this.type = type;
	}

	public AppNotification(int type, IdsCommand sourceCommand) {
		this.type = type;
		this.sourceCommand = sourceCommand;
	}
}
