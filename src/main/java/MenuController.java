/*
 * Static handlers for the menu and battle screens, driven by shared fields in GameState and
 * SpriteManager rather than by parameters. SpriteManager.currentSlot holds a numeric code for the
 * focused widget, and GameState.menuMode picks which set of codes the cursor methods walk.
 * listCursor and rowShift track a four-row window onto inventory region 0 (units) or region 1
 * (battle items). Battle actions such as useBattleItem and finishSetupRound set battlePhase to 4
 * with effectTimer and effectPending, keeping the old phase in previousPhase.
 */
import javax.microedition.midlet.MIDlet;

public final class MenuController
{
	/**
	 * Shows a confirmation dialog chosen by the focused option code, 82 or 84, with the answer
	 * preset to 0; any other code opens nothing but still plays the sound.
	 */
	public static void openOptionDialog()
	{
		switch (SpriteManager.currentSlot)
		{
			case 82:
				SessionState.showDialog(2, 11366);
				SessionState.answer = 0;
				break;
			case 84:
				SessionState.showDialog(2, 11288);
				SessionState.answer = 0;
				break;
		}
		SoundManager.playSoundOf(20);
	}
	
	/**
	 * In menuMode 0 this moves slotIndex up to teamSize - 1; in mode 4 it steps from code 82 to
	 * 84; while the player picks a target in battlePhase 1 it moves across codes 16, 18, 20,
	 * skipping a code whose fighter has hp 0.
	 */
	public static void moveSlotCursorForward()
	{
		int startSlot = SpriteManager.currentSlot;
		if (GameState.menuMode == 0)
		{
			if (GameState.slotIndex < UiLayout.teamSize - 1)
				GameState.slotIndex++;
		}
		else if (GameState.menuMode == 4)
		{
			switch (SpriteManager.currentSlot)
			{
				case 82:
					SpriteManager.currentSlot = 84;
					break;
			}
		}
		else if (GameState.playerActing && GameState.battlePhase == 1)
		{
			switch (SpriteManager.currentSlot)
			{
			// From 16, a fighter at 18 with hp 0 is jumped over to 20; if both are down the cursor
			// stays.
			case 16:
				if (GameState.fighters[LevelManager.codeToSlot(18)].hp > 0)
					SpriteManager.currentSlot = 18;
				else if (GameState.fighters[LevelManager.codeToSlot(20)].hp > 0)
					SpriteManager.currentSlot = 20;
				break;
			case 18:
				if (GameState.fighters[LevelManager.codeToSlot(20)].hp > 0)
					SpriteManager.currentSlot = 20;
				break;
			}
		}
		
		// Parsed as (changed && mode != 0) || mode == 0, so mode 0 plays the sound even when
		// slotIndex is already at an end.
		if (startSlot != SpriteManager.currentSlot &&
			GameState.menuMode != 0 ||
			GameState.menuMode == 0)
		{
			SoundManager.playSoundOf(20);
		}
	}
	
	/**
	 * Only during the player's battlePhase 1 turn: switches to menuMode 3, puts focus on the first
	 * battle-item row (code 53) with the window at the top, and sets subMode 10.
	 */
	public static void openItemList()
	{
		if (GameState.playerActing && GameState.battlePhase == 1)
		{
			SpriteManager.dirty = true;
			GameState.menuMode = 3;
			GameState.listCursor = 0;
			SpriteManager.rowShift = 0;
			SpriteManager.currentSlot = 53;
			GameState.subMode = 10;
			GameState.menuTimer = 20;
			SoundManager.playSoundOf(20);
		}
	}
	
	/**
	 * Moves focus one row up the visible page; on the top row (31 or 53) it scrolls the window up
	 * instead, keeping rowShift at 0 or more. listCursor drops by one, clamped at 0, and the sound
	 * plays only when it moved.
	 */
	public static void moveListCursorBack()
	{
		
		int startCursor = GameState.listCursor;
		if (GameState.menuMode == 0)
		{
			switch (SpriteManager.currentSlot)
			{
				case 31:
					if (GameState.listCursor > 0)
						if (--SpriteManager.rowShift < 0)
							SpriteManager.rowShift = 0;
					break;
				case 34:
					SpriteManager.currentSlot = 31;
					break;
				case 37:
					SpriteManager.currentSlot = 34;
					break;
				case 40:
					SpriteManager.currentSlot = 37;
					break;
			}
		}
		else
		{
			switch (SpriteManager.currentSlot)
			{
				case 53:
					if (GameState.listCursor > 0)
						if (--SpriteManager.rowShift < 0)
							SpriteManager.rowShift = 0;
					break;
				case 58:
					SpriteManager.currentSlot = 53;
					break;
				case 63:
					SpriteManager.currentSlot = 58;
					break;
				case 68:
					SpriteManager.currentSlot = 63;
					break;
			}
		}
		if (--GameState.listCursor < 0)
			GameState.listCursor = 0;
		if (startCursor != GameState.listCursor)
			SoundManager.playSoundOf(20);
	}
	
	/**
	 * Every non-null player unit is returned to region 0 whatever its hp, unlike
	 * returnLivingUnits, before the change to state 5.
	 */
	public static void leaveLevel()
	{
		for (int i = 0; i < UiLayout.teamSize; i++)
			if (GameState.fighters[i] != null)
				Bits.addItem(0, GameState.fighters[i].soldierId, 1);
		GameState.selectedStage = -1;
		GameState.targetScreen = -1;
		GameState.transitionStep = 1;
		GameFlow.leaveState(GameState.screenId);
		SpriteManager.createSpritePlayers(12, true, -1);
		GameFlow.changeState(5, true);
		// screenId is tested after leaveState and changeState have run, so these checks see
		// whatever value they leave.
		if (GameState.screenId == 32)
		{
			SoundManager.playSoundOf(29);
			return;
		}
		if (GameState.screenId == 30 && GameState.menuMode == 0)
		{
			SoundManager.playSoundOf(20);
		}
	}
	
	/**
	 * Back to the target menu (menuMode 2) with focus on the code of the fighter found by
	 * findLivingFighter.
	 */
	public static void closeItemList()
	{
		GameState.subMode = 10;
		SpriteManager.currentSlot = LevelManager.slotToCode(LevelManager.findLivingFighter());
		GameState.menuMode = 2;
		GameState.listCursor = 0;
		SoundManager.playSoundOf(20);
	}
	
	/**
	 * For example playerLevel 7 gives 700, the same coin amount finishSetupRound charges under
	 * levelBasedCost.
	 */
	public static int getRewardAmount()
	{
		return GameState.playerLevel * 100;
	}
	
	public static void moveListCursorForward()
	{
		int startCursor = GameState.listCursor;
		int lastIndex;
		if (GameState.menuMode == 0)
		{
			// lastIndex is the list's last valid index. A page slot advances only when the list
			// reaches that slot's row; on the last slot rowShift scrolls instead.
			lastIndex = Bits.countFilled(0) - 1;
			switch (SpriteManager.currentSlot)
			{
				// Example: with two entries lastIndex is 1, so focus can move from 31 to 34 (row
				// 1) but not on to 37 (row 2).
				case 31:
					if (lastIndex >= indexOfPageState(34))
						SpriteManager.currentSlot = 34;
					break;
				case 34:
					if (lastIndex >= indexOfPageState(37))
						SpriteManager.currentSlot = 37;
					break;
				case 37:
					// Row 3 also needs a nonzero count in the entry after listCursor.
					if (lastIndex >= indexOfPageState(40) && GameState.inventory[GameState.listCursor + 1][1] > 0)
						SpriteManager.currentSlot = 40;
					break;
				case 40:
					if (GameState.listCursor < lastIndex)
						SpriteManager.rowShift++;
					break;
			}
		}
		else
		{
			// subMode 11 uses a fixed list of eight rows (last index 7) instead of counting region
			// 1.
			lastIndex = GameState.subMode == 11 ? 7 : Bits.countFilled(1) - 1;
			switch (SpriteManager.currentSlot)
			{
				case 53:
					if (lastIndex >= indexOfPageState(58))
						SpriteManager.currentSlot = 58;
					break;
				case 58:
					if (lastIndex >= indexOfPageState(63))
						SpriteManager.currentSlot = 63;
					break;
				case 63:
					if (lastIndex >= indexOfPageState(68))
						SpriteManager.currentSlot = 68;
					break;
				case 68:
					if (GameState.listCursor < lastIndex)
						SpriteManager.rowShift++;
					break;
			}
		}
		// Clamped to lastIndex; for an empty list lastIndex is -1, so listCursor ends at -1.
		if (++GameState.listCursor > lastIndex)
			GameState.listCursor = lastIndex;
		if (startCursor != GameState.listCursor)
			SoundManager.playSoundOf(20);
	}
	
	/**
	 * Acts on an answered dialog outside quest scripts: after dialog 11288 it either asks dialog
	 * 11315 next or, with skipSavePrompt set, stops sound and ends the app without saving; after
	 * 11315 it stops sound, saves the current slot and ends the app.
	 */
	public static void handleExitDialog()
	{
		if (QuestScript.active)
		{
			return;
		}
		if (SessionState.dialogTextId == 11288)
		{
			if (!GameState.skipSavePrompt)
				SessionState.showDialog(2, 11315);
			else
			{
				SoundManager.stopAll();
				GloftKLMP.instance.notifyDestroyed();
			}
			// The answerYes preset is what the follow-up dialog 11315 starts with.
			SessionState.answer = UiLayout.answerYes;
			return;
		}
		if (SessionState.dialogTextId == 11315)
		{
			SoundManager.stopAll();
			SaveSlotStore.saveCurrentSlot();
			GloftKLMP.instance.notifyDestroyed();
			return;
		}
		return;
	}
	
	/**
	 * Outside quest scripts: living player units go back to region 0, the cursor is reset when an
	 * item effect is playing (battlePhase 4), menus return to mode 0, and the game heads for state
	 * 5 with targetScreen 39.
	 */
	public static void retreatFromBattle()
	{
		if (!QuestScript.active)
		{
			returnLivingUnits();
			if (GameState.battlePhase == 4)
				BoardController.resetCursor();
			GameState.busy = false;
			SpriteManager.dirty = true;
			SpriteManager.mapMenuState = 0;
			GameState.menuMode = 0;
			GameState.targetScreen = 39;
			SpriteManager.createSpritePlayers(12, true, -1);
			GameFlow.leaveState(GameState.screenId);
			GameFlow.changeState(5, true);
			SoundManager.playSoundOf(20);
		}
	}
	
	/**
	 * In subMode 11 the focused row is bought through buyBattleItemRow instead of used. Otherwise
	 * one of the focused region-1 item is spent, its hp effect applied at once, and battlePhase
	 * set to 4 with effectTimer at effectDuration.
	 */
	public static void useBattleItem()
	{
		if (GameState.subMode == 11)
		{
			if (GameState.buyBattleItemRow(GameState.listCursor))
			{
				SpriteManager.dirty = true;
				SoundManager.playSoundOf(19);
			}
			return;
		}
		SpriteManager.dirty = true;
		// An empty item list changes nothing beyond marking the sprites dirty.
		if (Bits.countFilled(1) <= 0)
			return;
		// The item id is read before the count drops, so it still names the used item once
		// compactSlots has run.
		int itemId = GameState.inventory[GameState.listCursor + UiLayout.regionSize][0];
		GameState.inventory[GameState.listCursor + UiLayout.regionSize][1]--;
		if (GameState.inventory[GameState.listCursor + UiLayout.regionSize][1] <= 0)
			Bits.compactSlots();
		BoardController.createCursor();
		SpriteManager.floatTextY = 0;
		// Column 3 of the battle-item table gives the effect kind and column 2 its amount; only kind 1 passes
		// true to clearTimedEffects.
		int kind = GameState.battleItemTable[itemId][3];
		LevelManager.clearTimedEffects(kind == 1);
		GameState.activeItem = itemId;
		GameState.effectAmount = GameState.battleItemTable[itemId][2];
		GameState.effectKind = kind;
		int enemy;
		int maxHp;
		int i;
		switch (kind)
		{
		case 1:
			// Damage every enemy unit
			for (enemy = UiLayout.teamSize; enemy < UiLayout.fighterCount; enemy++)
			{
				GameState.fighters[enemy].effectItem = itemId;
				GameState.fighters[enemy].hp -= GameState.effectAmount;
				// hp is floored at 0, e.g. hp 30 hit for 50 ends at 0.
				if (GameState.fighters[enemy].hp < 0)
					GameState.fighters[enemy].hp = 0;
				GameState.fighters[enemy].setState(3);
			}
			GameState.previousPhase = GameState.battlePhase;
			GameState.battlePhase = 4;
			GameState.effectTimer = UiLayout.effectDuration;
			SoundManager.playSoundOf(27);
			break;
		// Kinds 2 and 3 only tag the player units with the item; no hp changes here.
		case 2:
			for (i = 0; i < UiLayout.teamSize; i++)
				GameState.fighters[i].effectItem = itemId;
			GameState.previousPhase = GameState.battlePhase;
			GameState.battlePhase = 4;
			GameState.effectTimer = UiLayout.effectDuration;
			SoundManager.playSoundOf(26);
			break;
		case 3:
			for (i = 0; i < UiLayout.teamSize; i++)
				GameState.fighters[i].effectItem = itemId;
			GameState.previousPhase = GameState.battlePhase;
			GameState.battlePhase = 4;
			GameState.effectTimer = UiLayout.effectDuration;
			SoundManager.playSoundOf(26);
			break;
		case 4:
			// Heal living player units, capped at their maximum
			for (i = 0; i < UiLayout.teamSize; i++)
			{
				GameState.fighters[i].effectItem = itemId;
				if (GameState.fighters[i].hp > 0)
				{
					GameState.fighters[i].hp += GameState.effectAmount;
					// The cap is soldier stat 6; e.g. hp 80 healed by 50 with stat 6 of 100 ends
					// at 100. Units at hp 0 stay at 0.
					maxHp = Bits.getSoldierValue(GameState.fighters[i].soldierId, 6);
					if (GameState.fighters[i].hp > maxHp)
						GameState.fighters[i].hp = maxHp;
				}
			}
			GameState.previousPhase = GameState.battlePhase;
			GameState.battlePhase = 4;
			GameState.effectTimer = UiLayout.effectDuration;
			SoundManager.playSoundOf(28);
			break;
		}
		// Focus returns to a living fighter's code in menuMode 2, with effectPending set and
		// targetChosen cleared.
		SpriteManager.currentSlot = LevelManager.slotToCode(LevelManager.findLivingFighter());
		GameState.menuMode = 2;
		GameState.listCursor = 0;
		GameState.effectPending = true;
		GameState.targetChosen = false;
		GameState.menuMode = 2;
	}
	
	/**
	 * True only when each of the teamSize player slots holds a fighter; a teamSize of 0 gives
	 * true.
	 */
	public static boolean allSlotsFilled()
	{
		for (int i = 0; i < UiLayout.teamSize; i++)
			if (GameState.fighters[i] == null)
				return false;
		return true;
	}
	
	/**
	 * Does nothing when the chosen slot holds a fighter in state 1; otherwise spawns units only if
	 * region 0 has at least one entry.
	 */
	public static void placeSelectedUnit()
	{
		if (GameState.fighters[GameState.slotIndex] != null && GameState.fighters[GameState.slotIndex].state == 1)
			return;
		if (Bits.countFilled(0) > 0)
			LevelManager.spawnUnits();
	}
	
	/**
	 * Without a turnOrder the team goes back to the list; otherwise the target menu reopens on the
	 * last attacked code, or on a living fighter when lastTargetSlot is -1.
	 */
	public static void resumeGame()
	{
		if (GameState.turnOrder == null)
		{
			returnTeamToList();
		}
		else
		{
			GameState.menuMode = 2;
			if (GameState.lastTargetSlot == -1)
				SpriteManager.currentSlot = LevelManager.slotToCode(LevelManager.findLivingFighter());
			else
				SpriteManager.currentSlot = GameState.lastTargetSlot;
			SoundManager.playSoundOf(20);
		}
	}
	
	/**
	 * Resets to the team list at code 31, row 0; if a turn order exists each player unit goes back
	 * to region 0 and its slot is cleared.
	 */
	public static void returnTeamToList()
	{
		GameState.menuMode = 0;
		SpriteManager.currentSlot = 31;
		GameState.listCursor = 0;
		SpriteManager.rowShift = 0;
		if (GameState.turnOrder != null)
		{
			// Every player unit must be non-null whenever turnOrder is set.
			for (int i = 0; i < UiLayout.teamSize; i++)
			{
				Bits.addItem(0, GameState.fighters[i].soldierId, 1);
				GameState.fighters[i] = null;
			}
			GameState.turnOrder = null;
		}
	}
	
	/**
	 * Only in menuMode 1: charges the round's cost, resets the round and opens the target menu;
	 * then, outside quests, an even random draw starts the effect of item 1 or 2 on every enemy
	 * without spending inventory.
	 */
	public static void finishSetupRound()
	{
		if (GameState.menuMode == 1)
		{
			int gems;
			if (GameState.levelBasedCost)
			{
				// Level-based energy is half the level, at least 1: level 5 costs 2 energy and 500
				// coin, level 1 costs 1 energy and 100 coin.
				gems = GameState.playerLevel >> 1;
				if (gems == 0)
					gems = 1;
				Economy.useEnergy(gems);
				Economy.useCoin(GameState.playerLevel * 100);
			}
			else
				Economy.useEnergy(GameState.setupCost);
			LevelManager.resetRound();
			GameState.menuMode = 2;
			BoardController.createCursor();
			if (GameState.randomInt(0, UiLayout.fighterCount) % 2 == 0 && !QuestScript.active)
			{
				GameState.randomEffect = true;
				GameState.effectPending = true;
				GameState.activeItem = GameState.randomInt(0, UiLayout.fighterCount) % 2 == 0 ? 1 : 2;
				GameState.effectKind = GameState.battleItemTable[GameState.activeItem][3];
				for (int enemy = UiLayout.teamSize; enemy < UiLayout.fighterCount; enemy++)
					GameState.fighters[enemy].effectItem = GameState.activeItem;
				GameState.previousPhase = GameState.battlePhase;
				GameState.battlePhase = 4;
				GameState.effectTimer = UiLayout.effectDuration;
				SoundManager.stopAll();
				SoundPlayer.ensureThread();
				SoundManager.playSoundOf(26);
			}
			else
			{
				GameState.randomEffect = false;
			}
		}
		SoundManager.playSoundOf(20);
		return;
	}
	
	/**
	 * Maps the four page-row codes of each list to rows 0 to 3 (31, 34, 37, 40 for the unit list,
	 * 53, 58, 63, 68 for items); any other code gives -1.
	 */
	public static int indexOfPageState(int stateCode)
	{
		switch (stateCode)
		{
			case 31:
				return 0;
			case 34:
				return 1;
			case 37:
				return 2;
			case 40:
				return 3;
			case 53:
				return 0;
			case 58:
				return 1;
			case 63:
				return 2;
			case 68:
				return 3;
		}
		return -1;
	}
	
	/**
	 * Mirror of moveSlotCursorForward: slotIndex down to 0, 84 back to 82, and in target selection
	 * from 20 toward 16, skipping a fighter at hp 0.
	 */
	public static void moveSlotCursorBack()
	{
		int startSlot = SpriteManager.currentSlot;
		if (GameState.menuMode == 0)
		{
			if (GameState.slotIndex > 0)
				GameState.slotIndex--;
		}
		else if (GameState.menuMode == 4)
		{
			switch (SpriteManager.currentSlot)
			{
				case 84:
					SpriteManager.currentSlot = 82;
					break;
			}
		}
		else if (GameState.playerActing && GameState.battlePhase == 1)
		{
			switch (SpriteManager.currentSlot)
			{
			case 18:
				if (GameState.fighters[LevelManager.codeToSlot(16)].hp > 0)
					SpriteManager.currentSlot = 16;
				break;
			case 20:
				if (GameState.fighters[LevelManager.codeToSlot(18)].hp > 0)
					SpriteManager.currentSlot = 18;
				else if (GameState.fighters[LevelManager.codeToSlot(16)].hp > 0)
					SpriteManager.currentSlot = 16;
				break;
			}
		}
		// Same sound rule as the forward move: mode 0 always plays, other modes only when the code
		// changed.
		if (startSlot != SpriteManager.currentSlot &&
			GameState.menuMode != 0 ||
			GameState.menuMode == 0)
		{
			SoundManager.playSoundOf(20);
		}
		return;
	}
	
	/**
	 * Gives -1 when the stage's row is null, otherwise the value at the given column.
	 */
	static int getStageValue(int stage, int column)
	{
		if (GameState.stageData[stage] != null)
			return GameState.stageData[stage][column];
		return -1;
	}
	
	/**
	 * Scans all fighterCount slots, but only player slots below teamSize with hp above 0 are added
	 * back to region 0; downed units and enemies are not.
	 */
	public static void returnLivingUnits()
	{
		for (int i = 0; i < UiLayout.fighterCount; i++)
		{
			if (GameState.fighters[i] != null)
			{
				if (i < UiLayout.teamSize && GameState.fighters[i].hp > 0)
					Bits.addItem(0, GameState.fighters[i].soldierId, 1);
			}
		}
		return;
	}
	
	/**
	 * Only in battlePhase 1 on the player's turn; the attacker is turnOrder[activeMember] and the
	 * defender is the slot of the focused code.
	 */
	public static void startPlayerAttack()
	{
		if (GameState.playerActing && GameState.battlePhase == 1)
		{
			SpriteManager.floatTextY = 0;
			GameState.unitMoving = true;
			// defender holds the slot index, lastTargetSlot the code, which resumeGame restores.
			GameState.defender = LevelManager.codeToSlot(SpriteManager.currentSlot);
			GameState.lastTargetSlot = SpriteManager.currentSlot;
			// When stat 10 is 2 the active member attacks from where it stands; otherwise it walks
			// to the target shifted by its own moveDx/moveDy.
			if (Bits.getSoldierValue(GameState.fighters[GameState.turnOrder[GameState.activeMember]].soldierId, 10) == 2)
			{
				GameState.fighters[GameState.turnOrder[GameState.activeMember]].startAttack();
				return;
			}
			else
			{
				GameState.fighters[GameState.turnOrder[GameState.activeMember]].startWalk(
						GameState.fighters[GameState.turnOrder[GameState.activeMember]].posX,
						GameState.fighters[GameState.turnOrder[GameState.activeMember]].posY,
						GameState.fighters[GameState.defender].posX + GameState.fighters[GameState.turnOrder[GameState.activeMember]].moveDx,
						GameState.fighters[GameState.defender].posY + GameState.fighters[GameState.turnOrder[GameState.activeMember]].moveDy);
			}
		}
	}
	
	/**
	 * Opens menuMode 4 on code 82, or on 84 while a quest script runs; moveSlotCursorBack can move
	 * 84 to 82 in either case.
	 */
	public static void openOptionsScreen()
	{
		GameState.menuMode = 4;
		if (!QuestScript.active)
			SpriteManager.currentSlot = 82;
		else
			SpriteManager.currentSlot = 84;
		SoundManager.playSoundOf(20);
	}
	
}
