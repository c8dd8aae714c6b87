/*
 * Application entry point: it starts the engine's intro, shows the engine canvas and runs the main
 * menu. A Continue item sits at the top of the list only while a game is still on, and selection
 * indexes are shifted so the other items keep the same numbers either way. Opening the menu, by
 * the Menu command or by the -6 key forwarded from the engine, pauses the game. Back on the help
 * or credits form returns to the menu.
 */
package jgp.j2me.control;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class TheMIDlet
	extends MIDlet
	implements CommandListener
{

	/**
	 * Set by the constructor so that the engine can reach the MIDlet for menu keys.
	 */
	public static TheMIDlet instance;

	private static final String[] menuItems =
		{
		"Main",
		"New Game",
		"Instructions",
		"Credit",
		"Exit",
		"Continue"};

	private static final String keysHelp =
		"Keys:\n"
			+ "Move left/right (4/6)\n"
			+ "Jump (2)\n"
			+ "Jump to the left/right (1/3)\n"
			+ "Fire (5)\n";

	private String creditsText =
		"Product by\n" + "Sam  Porter\n" + "(C) 2003\n" + "www.gamestudio.example\n" + "Ver. ";

	private Command backCommand = new Command("Back", Command.SCREEN, 0);

	private Command menuCommand = new Command("Menu", Command.SCREEN, 0);

	private List mainMenu;

	public TheMIDlet()
	{
		instance = this;
		creditsText +=
			getAppProperty(
				"MIDlet-Version"); //add the Version number to midlet
							// description
	}

	/**
	* Called when MIDlet is started.
	* Starts the intro, shows the game canvas and builds the main menu.
	*/
	protected void startApp()
		throws MIDletStateChangeException
	{
		GameEngine.instance.startIntro();

		// Devices with hasMenuKey open the menu by key through handleKey, so only the other canvas
		// gets the Menu command.
		if (!GameEngine.instance.hasMenuKey)
		{
			GameEngine.canvas.addCommand(menuCommand);
			GameEngine.canvas.setCommandListener(this);
		}

		Display.getDisplay(this).setCurrent(GameEngine.canvas);

		// The list starts with four entries, with menuItems[0] as its title. Continue is inserted
		// later by handleKey or commandAction.
		mainMenu = new List(menuItems[0], List.IMPLICIT); // type: menu
		mainMenu.append(menuItems[1], null);
		mainMenu.append(menuItems[2], null);
		mainMenu.append(menuItems[3], null);
		mainMenu.append(menuItems[4], null);
		mainMenu.setCommandListener(this);
	}

	/**
	* Destroys the MIDlet.
	*/
	public void exitApp()
	{
		// destroyApp does nothing, so exiting only tells the platform that the MIDlet is done.
		destroyApp(false);

		notifyDestroyed();
	}

	/**
	* Called when MIDlet is paused.
	* Pauses the game.
	*/
	protected void pauseApp()
	{
		GameEngine.pauseGame();
	}

	/**
	* Called when MIDlet is destroyed.
	*/
	protected void destroyApp(boolean unconditional)

	{
		//nothing
	}

	public void handleKey(int key)
	{
		if (key == -6)
		{
			// Removes a Continue left from an earlier opening, so at most one is present.
			if (mainMenu.size() > 4)
				mainMenu.delete(0);

			if (!GameEngine.isGameOver())
				mainMenu.insert(0, menuItems[5], null);

			Display.getDisplay(this).setCurrent(mainMenu);

			GameEngine.pauseGame();
		}
	}

	/** Called when an action should be handled. */
	public void commandAction(Command command, Displayable screen)
	{
		if (screen instanceof Canvas)
		{
			if (command == menuCommand)
			{
				if (mainMenu.size() > 4)
					mainMenu.delete(0);

				if (!GameEngine.isGameOver())
					mainMenu.insert(0, menuItems[5], null);

				Display.getDisplay(this).setCurrent(mainMenu);

				GameEngine.pauseGame();
			}	
		}
		else if (screen instanceof List)
		{
			if (command == List.SELECT_COMMAND)
			{
				int index = ((List) screen).getSelectedIndex();

				// With Continue at index 0, shifting by one maps it to -1 and keeps New Game at 0.
				// Credit, at index 3, becomes 2, its index when Continue is absent.
				if (mainMenu.size() > 4)
					index--;

				if (index == -1)
				{ //resume game			
					Display.getDisplay(this).setCurrent(GameEngine.canvas);

					// Resuming goes through pause, so the game shows the pause panel and waits for
					// a key.
					GameEngine.pauseGame();
					GameEngine.canvas.repaint();
				}
				else if (index == 0)
				{ //play
					// restartGame blocks until the previous game thread has ended.
					GameEngine.restartGame();

					//start the game and set the game panel as the current
					// Displayable
					Display.getDisplay(this).setCurrent(GameEngine.canvas);
				}
				else if (index == 1)
				{ //instructions
					Form instructions = new Form(menuItems[2]);
					instructions.addCommand(backCommand);
					instructions.setCommandListener(this);
					instructions.append(
						new StringItem("", keysHelp));
					Display.getDisplay(this).setCurrent(instructions);
				}
				else if (index == 2)
				{ //credit
					Form credit = new Form(menuItems[3]);
					credit.addCommand(backCommand);
					credit.setCommandListener(this);
					credit.append(
						new StringItem("", creditsText));
					Display.getDisplay(this).setCurrent(credit);
				}
				else if (index == 3)
				{ //exit
					notifyDestroyed();
				}
			}
		}
		else if (screen instanceof Form)
		{ //previous
			// Any command on a form, and the forms here carry only Back, returns to the menu.
			Display.getDisplay(this).setCurrent(mainMenu);
		}
	}

}
