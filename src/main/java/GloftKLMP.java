/*
 * MIDlet entry point: startApp builds and initialises the shared GameState once, then resumes it
 * on every start, and destroyApp stores or resets the save slot before ending the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftKLMP extends MIDlet
{
	public static GloftKLMP instance;
	public static GameState game;
	
	public GloftKLMP()
	{
		GloftKLMP.instance = this;
	}

	public void startApp()
	{
		if (GloftKLMP.game == null)
		{
			GloftKLMP.game = new GameState(this, Display.getDisplay(this));
			GloftKLMP.game.init();
		}
		GloftKLMP.game.resume();
	}

	public void pauseApp()
	{ }

	public void destroyApp(boolean unconditional)
	{
		if (GloftKLMP.game != null)
		{
			if (!QuestScript.active)
			{
				switch (GameState.screenId)
				{
					case 9:
					case 13:
					case 14:
					case 15:
					case 17:
					case 18:
					case 19:
					case 20:
					case 22:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 39:
					case 40:
						SaveSlotStore.saveCurrentSlot();
						break;
					case 30:
						// On screen 30, living units go back to the list before saving, except
						// when menuMode is 5 or 1 and a dialog is open.
						if (GameState.menuMode == 5 || GameState.menuMode == 1)
						{
							if (!SessionState.dialogOpen)
								MenuController.returnLivingUnits();
						}
						else
							MenuController.returnLivingUnits();
						SaveSlotStore.saveCurrentSlot();
						break;
				}
			}
			else
			{
				SaveSlotStore.resetSlotState();
			}
			GameState.nextState = -1;
		}
		this.notifyDestroyed();
	}
}
