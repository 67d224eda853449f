/*
 * Clears the owning listener's click lock once the posted delay has passed.
 */
package com.selbetix.obn.ui.home;

final class ClickGuardReset implements Runnable
{
	final RecentListListener owner;

	ClickGuardReset(RecentListListener owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.clickLocked = false;
	}
}
