/**
 * Keeps up to 113 quests as rows of 32 ints loaded from a data table and moves the current quest
 * through its states while game events feed task progress. activateCurrent records baselines, and
 * event hooks such as onBuild, onCollect and onRecruit compare running counters against them and
 * call markSubComplete. That sets state 5 and queues the quest in pendingQuest. advancePending
 * then shows the completion scene or starts a preactivated quest, and completeCurrent marks state
 * 6, chains the next quest and gives rewards. saveState and loadState write and read the current
 * quest and its counters in one shared order.
 */
public final class QuestManager implements Settings {
	// Per quest row: [0] id, [1] state, [2..4] task done marks, [5] task count,
	// [11..13] task types, [14..16] task targets, [20..22] task codes, [23..25] task extras
	static int[][] questData;
	/**
	 * Number of quest slots filled by initTables; completeCurrent's search for a chained quest
	 * stops here.
	 */
	private static int questCount;
	static int currentQuest;
	/**
	 * Build counts from GameState.buildCounts recorded when a quest activates, indexed by code /
	 * 100 and code % 100, so progress counts only builds made after activation.
	 */
	static int[][] buildBases;
	static int[] unitTotalsA;
	/**
	 * Running item-collect counts per group and index; collectBases holds their values at
	 * activation.
	 */
	private static int[][] collectTotals;
	private static int[] unitTotals;
	private static int[][] collectBases;
	private static int[] unitBases;
	/**
	 * Running gold counter for collect and spend tasks; resourceBase holds its value at
	 * activation, and progress is the difference.
	 */
	private static int resourceTotal;
	private static int resourceBase;
	private static int populationTotal;
	private static int populationBase;
	private static int[] recruitCounts;
	/**
	 * One counter shared by task types 9, 11, 14, 15 and 16; it is reset to zero whenever a quest
	 * with any of those types activates.
	 */
	private static int sharedTaskCount;
	private static int bonusCount;
	/**
	 * 500 means no quest. Valid slots run from 0 to 112, so the value can never collide with a
	 * real quest index.
	 */
	static int preActiveQuest = 500;
	/**
	 * Quest whose tasks are all done (state 5) and which is waiting for advancePending to show its
	 * completion scene; 500 when none.
	 */
	private static int pendingQuest = 500;
	public static boolean anyReady = false;
	public static int completedCount;
	/**
	 * Reward amounts held until giveRewards spawns them, after which each is reset to zero.
	 */
	static int pendingMoney;
	static int pendingFood;
	/**
	 * Stays -1 until completeCurrent reaches quest 101, which sets it to 0.
	 */
	public static int tutorialStep = -1;

	static void initTables() {
		int i;
		// Every counter and baseline is rebuilt here, so loadState gets table defaults before it
		// overwrites the saved quest.
		questData = new int[113][32];
		currentQuest = 0;
		buildBases = new int[7][100];
		unitTotalsA = new int[7];
		collectTotals = new int[7][100];
		unitTotals = new int[7];
		collectBases = new int[7][100];
		unitBases = new int[7];
		resourceTotal = 0;
		resourceBase = 0;
		populationTotal = 0;
		populationBase = 0;
		recruitCounts = new int[100];
		sharedTaskCount = 0;
		bonusCount = 0;
		TableReader table = new TableReader().load("/9", 1);
		int slot = 0;
		// A nonzero id starts a quest. Its column 1 gives the task count, and any further tasks
		// are on the rows that follow it.
		for (int row = 0; row < table.rowCount && slot < 113; row++) {
			int id = table.rows[row][0];
			if (id != 0) {
				int size = table.rows[row][1];
				questData[slot][0] = id;
				questData[slot][1] = 0;
				questData[slot][2] = 0;
				questData[slot][3] = 0;
				questData[slot][4] = 0;
				questData[slot][5] = size;
				questData[slot][6] = table.rows[row][2];
				questData[slot][7] = table.rows[row][3];
				questData[slot][8] = table.rows[row][4];
				questData[slot][9] = table.rows[row][5];
				questData[slot][10] = table.rows[row][6];
				questData[slot][11] = table.rows[row][7];
				questData[slot][14] = table.rows[row][8];
				questData[slot][17] = table.rows[row][9];
				questData[slot][20] = table.rows[row][10];
				questData[slot][23] = table.rows[row][11];
				questData[slot][26] = table.rows[row][12];
				questData[slot][27] = table.rows[row][13];
				questData[slot][28] = table.rows[row][14];
				questData[slot][29] = table.rows[row][15];
				questData[slot][30] = table.rows[row][16];
				questData[slot][31] = table.rows[row][17];
				// Task 0 comes from the header row itself. Each further task i copies columns 7 to
				// 11 of row + i into slots 11 + i, 14 + i, 17 + i, 20 + i and 23 + i. The
				// three-wide slot groups fit task counts of up to three.
				if (size > 1) {
					for (i = 1; i < size; i++) {
						questData[slot][i + 11] = table.rows[row + i][7];
						questData[slot][i + 14] = table.rows[row + i][8];
						questData[slot][i + 17] = table.rows[row + i][9];
						questData[slot][i + 20] = table.rows[row + i][10];
						questData[slot][i + 23] = table.rows[row + i][11];
					}
					// Skips the task rows just read. Example: with size 3 at row 10, rows 11 and
					// 12 are consumed and the loop resumes at row 13.
					row += size - 1;
				}
				slot++;
			}
		}
		questCount = slot;
	}

	public static int loadState(int offset, byte[] data) {
		initTables();
		// Only the saved quest's row is restored. Every other row keeps the state initTables gave
		// it.
		currentQuest = GameState.readInt(data, offset);
		offset += 4;
		GameState.questActive = GameState.readByte(data, offset) != 0;
		offset++;
		for (int i = 0; i < 32; i++) {
			questData[currentQuest][i] = GameState.readInt(data, offset);
			offset += 4;
		}
		int count = questData[currentQuest][5];
		// Reads 14 ints per task in the same order saveState writes them. The shared scalars are
		// written once per task, so each copy overwrites the one before it.
		for (int i = 0; i < count; i++) {
			int code = questData[currentQuest][i + 20];
			// A task code packs group and index. Example: code 305 gives group 3 and index 5.
			int group = code / 100;
			int index = code % 100;
			buildBases[group][index] = GameState.readInt(data, offset);
			offset += 4;
			GameState.buildCounts[group][index] = GameState.readInt(data, offset);
			offset += 4;
			collectBases[group][index] = GameState.readInt(data, offset);
			offset += 4;
			populationTotal = GameState.readInt(data, offset);
			offset += 4;
			resourceTotal = GameState.readInt(data, offset);
			offset += 4;
			collectTotals[group][index] = GameState.readInt(data, offset);
			offset += 4;
			unitTotalsA[group] = GameState.readInt(data, offset);
			offset += 4;
			unitBases[group] = GameState.readInt(data, offset);
			offset += 4;
			resourceBase = GameState.readInt(data, offset);
			offset += 4;
			unitTotals[group] = GameState.readInt(data, offset);
			offset += 4;
			recruitCounts[index] = GameState.readInt(data, offset);
			offset += 4;
			sharedTaskCount = GameState.readInt(data, offset);
			offset += 4;
			bonusCount = GameState.readInt(data, offset);
			offset += 4;
			populationBase = GameState.readInt(data, offset);
			offset += 4;
		}
		// Rebuilds the queue pointers from the saved state. States 0 to 4 make the quest preactive
		// again. State 5 also queues it as pending. State 6 (completed) points preActiveQuest at
		// the next slot.
		if (questData[currentQuest][1] != 1 && questData[currentQuest][1] != 2 && questData[currentQuest][1] != 3 && questData[currentQuest][1] != 0 && questData[currentQuest][1] != 4) {
			if (questData[currentQuest][1] == 5) {
				if (pendingQuest != currentQuest) {
					pendingQuest = currentQuest;
				}
				if (preActiveQuest != currentQuest) {
					preActiveQuest = currentQuest;
				}
			} else if (questData[currentQuest][1] == 6 && preActiveQuest != currentQuest + 1) {
				preActiveQuest = currentQuest + 1;
			}
		} else if (preActiveQuest != currentQuest) {
			new StringBuffer().append("Add to s_preActiveQuests ").append(currentQuest);
			preActiveQuest = currentQuest;
		}
		return offset;
	}

	/**
	 * A record is 4 + 1 + 32 × 4 = 133 bytes, plus 14 × 4 = 56 bytes per task, so a 3-task quest
	 * takes 301 bytes. Build counts are written from GameState.buildCounts and read back into
	 * GameState.buildCounts.
	 */
	public static int saveState(int offset, byte[] data) {
		// Field order here must match loadState exactly. A change to either one corrupts every
		// save that follows the quest record.
		offset = GameState.writeInt(data, offset, currentQuest);
		offset = GameState.writeByte(data, offset, (byte) (GameState.questActive ? 1 : 0));
		for (int i = 0; i < 32; i++) {
			offset = GameState.writeInt(data, offset, questData[currentQuest][i]);
		}
		int count = questData[currentQuest][5];
		for (int i = 0; i < count; i++) {
			int code = questData[currentQuest][i + 20];
			int group = code / 100;
			int index = code % 100;
			offset = GameState.writeInt(data, offset, buildBases[group][index]);
			offset = GameState.writeInt(data, offset, GameState.buildCounts[group][index]);
			offset = GameState.writeInt(data, offset, collectBases[group][index]);
			offset = GameState.writeInt(data, offset, populationTotal);
			offset = GameState.writeInt(data, offset, resourceTotal);
			offset = GameState.writeInt(data, offset, collectTotals[group][index]);
			offset = GameState.writeInt(data, offset, unitTotalsA[group]);
			offset = GameState.writeInt(data, offset, unitBases[group]);
			offset = GameState.writeInt(data, offset, resourceBase);
			offset = GameState.writeInt(data, offset, unitTotals[group]);
			offset = GameState.writeInt(data, offset, recruitCounts[index]);
			offset = GameState.writeInt(data, offset, sharedTaskCount);
			offset = GameState.writeInt(data, offset, bonusCount);
			offset = GameState.writeInt(data, offset, populationBase);
		}
		return offset;
	}

	static void advancePending() {
		// A pending finished quest takes priority over starting a preactive one, so at most one of
		// the two advances per call.
		if (QuestManager.pendingQuest != 500) {
			int pending = QuestManager.pendingQuest;
			if (questData[pending][1] == 5) {
				currentQuest = pending;
				// setState(6) frees the previous layer and creates layer 8 for the completion
				// scene. An open screen in mode 2 is closed first so the overlay does not stay on
				// top.
				setState(6);
				if (GameFlow.getActiveScreen().mode == 2) {
					GameState.overlayShown = false;
					GameFlow.getActiveScreen().close();
					SpriteManager.currentSlot = 0;
				}
				QuestManager.pendingQuest = 500;
			}
		} else if (QuestManager.preActiveQuest != 500) {
			int preActive = QuestManager.preActiveQuest;
			if (questData[preActive][1] == 2) {
				// A quest in state 2 starts only on screen 18 when column 7 matches
				// GameState.currentArea; it is then marked 3.
				if (GameState.screenId == 18 && questData[currentQuest][7] == GameState.currentArea) {
					startQuest(preActive);
					questData[preActive][1] = 3;
				}
			} else if (questData[preActive][1] == 1 || questData[preActive][1] == 2) {
				questData[preActive][1] = 2;
			}
		}
	}

	static void preActivate(int preActive, String source) {
		new StringBuffer().append("PreActivateQuest ").append(source).append(":").append(preActive);
		new StringBuffer().append("Preactive ").append(preActive);
		questData[preActive][1] = 1;
		if (QuestManager.preActiveQuest != preActive) {
			QuestManager.preActiveQuest = preActive;
		}
		// Only the first task slot is checked. A boss task there arms the boss fight with the
		// task's code and extra as group and index.
		if (questData[preActive][11] == 9) {
			GameState.bossGroup = questData[preActive][20];
			GameState.bossIndex = questData[preActive][23];
			GameState.bossProgress = 0;
			GameState.bossActive = 1;
		}
	}

	private static void markSubComplete(int quest, int sub, String source) {
		new StringBuffer().append("Preclear check ").append(source).append(":").append(quest).append(",sub ").append(sub);
		int count = questData[quest][5];
		new StringBuffer().append("Q cnt").append(count);
		boolean done;
		// A multi-task quest sets the task's done mark to 5 and finishes only when every mark is
		// 5. Example: with 3 tasks and marks 5, 5, 0 it stays open.
		if (count != 1) {
			questData[quest][sub + 2] = 5;
			done = true;
			for (int i = 0; i < count; i++) {
				if (questData[quest][i + 2] != 5) {
					done = false;
					break;
				}
			}
		} else {
			questData[quest][1] = 5;
			done = true;
		}
		if (done) {
			questData[quest][1] = 5;
			// advancePending picks up the queued quest later and plays its completion scene.
			QuestManager.pendingQuest = quest;
		}
	}

	private static boolean isAnyItemReady() {
		int count = questData[currentQuest][5];
		for (int i = 0; i < count; i++) {
			// Only type-2 tasks count. Their index (code % 100) selects the building state that is
			// checked.
			if (questData[currentQuest][i + 11] == 2) {
				int unit = questData[currentQuest][i + 20] % 100;
				if (SpriteManager.buildingState[unit] == 1) {
					return true;
				}
			}
		}
		return false;
	}

	static void activateCurrent() {
		int quest = QuestManager.currentQuest;
		new StringBuffer().append("ActivateQuest ").append(quest);
		// Baselines are taken only on the first activation, so reopening an active quest keeps the
		// progress already made.
		if (questData[quest][1] != 4) {
			questData[quest][1] = 4;
			int count = questData[quest][5];
			for (int i = 0; i < count; i++) {
				int type = questData[quest][i + 11];
				int code = questData[quest][i + 20];
				int group = code / 100;
				int index = code % 100;
				switch (type) {
					case 1:
					case 2:
					case 3:
					case 10:
						// Example: with 7 of a building built at activation, the base is 7. When
						// the count later reaches 10, getText shows 3 and onBuild compares 3 with
						// the target.
						buildBases[group][index] = GameState.buildCounts[group][index];
						break;
					case 4:
					case 13:
						// Total and base both start at the current gold, so only amounts added
						// later by onCollect or onSpend count.
						resourceBase = resourceTotal = GameState.gold;
						break;
					case 5:
					case 12:
						collectBases[group][index] = collectTotals[group][index];
						break;
					case 6:
						unitBases[group] = unitTotals[group];
						break;
					case 7:
						populationBase = populationTotal = GameState.population;
						break;
					case 8:
						recruitCounts[index] = 0;
						break;
					case 9:
					case 11:
						sharedTaskCount = 0;
						break;
					case 14:
					case 15:
					case 16:
						sharedTaskCount = 0;
						break;
				}
			}
		}
		// setState(5) switches GameState.questState, the screen state. It is separate from the
		// per-quest state in column 1.
		anyReady = isAnyItemReady();
		setState(5);
	}

	static void clearReady() {
		if (anyReady) {
			anyReady = false;
		}
		setState(0);
	}

	static void completeCurrent() {
		if (anyReady) {
			anyReady = false;
		}
		setState(0);
		completedCount++;
		// Marked before the chain search so the finished quest can never be picked as its own
		// follow-up.
		questData[QuestManager.currentQuest][1] = 6;
		if (QuestManager.preActiveQuest == QuestManager.currentQuest) {
			QuestManager.preActiveQuest = 500;
		}
		for (int idx = QuestManager.currentQuest; idx < questCount; idx++) {
			// A follow-up quest is one still in state 0 whose column 6 is 13 and whose column 7
			// minus 2 equals the finished index. Example: finishing quest 10 chains the first
			// later quest with 12 in column 7.
			if (questData[idx][1] == 0 && questData[idx][6] == 13 && questData[idx][7] - 2 == QuestManager.currentQuest) {
				preActivate(idx, "ClearQuest");
				break;
			}
		}
		giveRewards(QuestManager.currentQuest);
		int preActive = QuestManager.preActiveQuest;
		// preActive below 112 excludes the 500 sentinel. When no script is running, the chained
		// quest starts at once, except quest 101, which opens a dialog and begins the tutorial.
		if (!QuestScript.active && preActive < 112) {
			if (preActive == 101) {
				tutorialStep = 0;
				SessionState.showDialog(1, 11403);
			} else {
				startQuest(preActive);
			}
		} else if (QuestManager.currentQuest == 111) {
			SessionState.showDialog(1, 11303);
			questData[QuestManager.currentQuest][1] = 6;
			giveRewards(QuestManager.currentQuest);
			// Returns before questActive is cleared.
			return;
		}
		GameState.questActive = false;
	}

	static void startQuest(int quest) {
		QuestManager.currentQuest = quest;
		setState(4);
		if (!QuestScript.active) {
			// Progress is saved at each quest start, but not while a scripted sequence runs.
			SaveSlotStore.saveCurrentSlot();
		}
	}

	public static void selectQuest(int quest) {
		QuestManager.currentQuest = quest;
		anyReady = isAnyItemReady();
		// An active quest opens its task view; quest 111 and all other quests get different
		// dialogs.
		if (questData[QuestManager.currentQuest][1] == 4) {
			setState(5);
			return;
		}
		if (QuestManager.currentQuest == 111) {
			SessionState.showDialog(1, 11303);
			return;
		}
		SessionState.showDialog(1, 11320);
	}

	private static void setState(int state) {
		int prevState = GameState.questState;
		// Each state owns a sprite layer (4 uses 6, 5 uses 7, 6 uses 8). The previous state's
		// layer is freed before the new state builds its own.
		switch (prevState) {
			case 4:
				EventScript.freeLayerSprites(6);
				break;
			case 5:
				EventScript.freeLayerSprites(7);
				break;
			case 6:
				EventScript.freeLayerSprites(8);
				break;
		}
		GameState.questState = state;
		switch (state) {
			case 0:
				if (!QuestScript.active) {
					// With no script running, play returns to screen 18 or 19 depending on whether
					// worldId is 10000. Otherwise the script advances and screen 12 takes over.
					GameFlow.changeState(GameState.worldId == 10000 ? 18 : 19, false);
					return;
				}
				QuestScript.advance();
				GameFlow.changeState(12, true);
				return;
			case 4:
				SpriteManager.textFirstLine = 0;
				SpriteManager.textEndShown = false;
				LevelManager.restoreTileLayers();
				SpriteManager.createSpritePlayers(6, true, -1);
				GameFlow.changeState(13, true);
				SoundManager.playSoundOf(30);
				return;
			case 5:
				int count = questData[currentQuest][5];
				findTask:
				{
					// Select the first task that still needs the player's attention
					if (!QuestScript.active && count != 1) {
						for (int i = 0; i < count; i++) {
							// A task is selected when it is interactive or of type 8 and its done
							// mark is not finished. Single-task quests and scripted runs always
							// select task 0.
							if ((!ItemMenu.isInteractive(questData[currentQuest][i + 11]) && questData[currentQuest][i + 11] != 8 || ItemMenu.isTaskDone(questData[currentQuest][i + 2])
									? 0 : 1) != 0) {
								SpriteManager.selectedTask = i;
								break findTask;
							}
						}
					}
					SpriteManager.selectedTask = 0;
				}
				ItemMenu.refreshPromptFlag(SpriteManager.selectedTask);
				ItemMenu.updateCurrentSelection(SpriteManager.selectedTask);
				// The screen changes to 13 only when entering from state 0. When coming from
				// another quest state, screen 13 is taken to be showing already.
				if (prevState == 0) {
					GameFlow.changeState(13, true);
				}
				GameState.sceneTimer = 0;
				GameState.needsRedraw = true;
				return;
			case 6:
				LevelManager.restoreTileLayers();
				SpriteManager.createSpritePlayers(8, true, -1);
				if (prevState == 0) {
					GameFlow.changeState(13, true);
				}
				SoundManager.playSoundOf(12);
				return;
		}
	}

	public static String getText(int type, int index) {
		int textBase;
		boolean uppercase = false;
		switch (type) {
			case 0:
				textBase = 0;
				uppercase = true;
				break;
			case 1:
				textBase = 1024;
				break;
			case 2:
				textBase = 2048;
				break;
			case 3:
				textBase = 4096;
				break;
			case 4:
				// Task descriptions share one localized text per quest, split on '#'. Example:
				// "A#B#C" gives A, B and C for indexes 0, 1 and 2. With one '#', indexes 1 and 2
				// both return the text after it.
				if (index < 0 || index >= questData[currentQuest][5]) {
					return null;
				}
				String s = ViewportHelper
						.getLocalizedText(3072 + currentQuest);
				if (index == 0) {
					int firstHash;
					if ((firstHash = s.indexOf(35)) < 0) {
						return s;
					}
					return s.substring(0, firstHash);
				}
				if (index == 1) {
					int firstHash = s.indexOf(35);
					int lastHash = s.lastIndexOf(35);
					if (firstHash >= 0) {
						if (lastHash < 0 || firstHash == lastHash) {
							return s.substring(firstHash + 1);
						}
						return s.substring(firstHash + 1, lastHash);
					}
				} else {
					int lastHash;
					if (index == 2 && (lastHash = s.lastIndexOf(35)) >= 0) {
						return s.substring(lastHash + 1);
					}
				}
				return null;
			case 5:
				// Finished tasks (mark 5) and out-of-range indexes return null, so callers show no
				// progress for them.
				if (index >= 0 && index < questData[currentQuest][5] && questData[currentQuest][index + 2] != 5) {
					int target = questData[currentQuest][index + 14];
					int progress = -1;
					int code = questData[currentQuest][index + 20];
					int group = code / 100;
					int sub = code % 100;
					switch (questData[currentQuest][index + 11]) {
						case 1:
						case 2:
						case 3:
						case 10:
							progress = GameState.buildCounts[group][sub] - buildBases[group][sub];
							break;
						case 4:
						case 13:
							progress = resourceTotal - resourceBase;
							break;
						case 5:
						case 12:
							progress = collectTotals[group][sub] - collectBases[group][sub];
							break;
						case 6:
							progress = unitTotals[group] - unitBases[group];
							break;
						case 7:
							progress = populationTotal - populationBase;
							break;
						case 8:
							progress = recruitCounts[sub];
							break;
						case 9:
							progress = GameState.bossProgress;
							break;
						case 11:
						case 14:
						case 15:
						case 16:
							progress = sharedTaskCount;
							break;
					}
					// Progress is clamped to the range 0 to target. Example: build base 4, build
					// count 6 and target 5 give "2 / 5", and a count of 12 still shows "5 / 5".
					// Types with no case keep -1 and show 0.
					if (progress < 0) {
						new StringBuffer().append("GetProgressString Error!!!: currentQuest ").append(currentQuest)
								.append(", Idx ").append(index).append(", ").append(progress).append("/").append(target);
						progress = 0;
					}
					if (progress >= target) {
						new StringBuffer().append("GetProgressString Error!!!: currentQuest ").append(currentQuest)
								.append(", Idx ").append(index).append(", ").append(progress).append("/").append(target);
						progress = target;
					}
					return new StringBuffer().append(progress).append(" / ").append(target).toString();
				}
				return null;
			case 6:
				textBase = 5120;
				break;
			case 7:
				return null;
			case 8:
				return null;
			default:
				new StringBuffer().append("Not set, textIdx ").append(type).append(", ").append(currentQuest);
				return null;
		}
		String s = ViewportHelper.getLocalizedText(textBase + currentQuest);
		if (uppercase && s != null) {
			s = s.toUpperCase();
		}
		return s;
	}

	private static void giveRewards(int quest) {
		// Columns 26 and 27 only enable the rewards; the amounts come from pendingMoney and
		// pendingFood, which are zeroed once spawned.
		if (questData[quest][26] > 0) {
			Pickup.spawnAt((Unit) null, 1, pendingMoney);
			pendingMoney = 0;
		}
		if (questData[quest][27] > 0) {
			Pickup.spawnAt((Unit) null, 2, pendingFood);
			pendingFood = 0;
		}
	}

	public static int getTaskCategory(int quest, int sub) {
		switch (questData[quest][sub + 11]) {
			case 1:
			case 5:
			case 14:
				return 9;
			case 2:
			case 3:
			case 12:
				return 10;
			case 4:
			case 7:
			case 13:
				return 2;
			case 8:
			case 15:
				return 11;
			case 9:
				return 3;
			case 10:
			case 16:
				return 13;
			case 11:
				return 14;
			default:
				return -1;
		}
	}

	public static int getTaskParam(int quest, int sub) {
		switch (questData[quest][sub + 11]) {
			case 1:
			case 5:
			case 14:
				return questData[quest][sub + 20] % 100;
			case 2:
			case 3:
			case 12:
				// Indexed types add an offset to code % 100. Example: type 2 with code 104 gives 4
				// + 6 = 10.
				return questData[quest][sub + 20] % 100 + 6;
			case 4:
			case 13:
				return 1;
			case 7:
				return 44;
			case 8:
			case 15:
				return questData[quest][sub + 20] % 100 + 15;
			case 9:
				return 13;
			case 10:
			case 16:
				return questData[quest][sub + 20] % 100 + 38;
			case 11:
				return 32;
			default:
				return 0;
		}
	}

	static void onBossBattle(int group, int index) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				// Both the code (group) and the extra (index) must match, so a fight with another
				// boss of the same group does not count.
				if (questData[currentQuest][i + 11] == 9 && questData[currentQuest][i + 20] == group && questData[currentQuest][i + 23] == index) {
					markSubComplete(currentQuest, i, "Boss Battle");
				}
			}
		}
	}

	static void onRandomBattle() {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				// sharedTaskCount is shared by types 11, 14, 15 and 16, and here rises once per
				// matching type-11 task.
				if (questData[currentQuest][i + 11] == 11 && ++sharedTaskCount >= questData[currentQuest][i + 14]) {
					markSubComplete(currentQuest, i, "Random Battle");
				}
			}
		}
	}

	/**
	 * Returns the selected task's code only while the quest is active and that task is an
	 * unfinished build task (types 1, 2, 3 or 10); otherwise -1.
	 */
	static int getActiveTarget() {
		if (questData[currentQuest][1] == 4 && (questData[currentQuest][11 + SpriteManager.selectedTask] == 1 || questData[currentQuest][11 + SpriteManager.selectedTask] == 3 || questData[currentQuest][11 + SpriteManager.selectedTask] == 2
				|| questData[currentQuest][11 + SpriteManager.selectedTask] == 10) && questData[currentQuest][2 + SpriteManager.selectedTask] != 5) {
			return questData[currentQuest][20 + SpriteManager.selectedTask];
		}
		return -1;
	}

	static void onBuild(Unit unit) {
		int category = unit.category;
		int code = unit.code;
		int kind = unit.kind;
		new StringBuffer().append("Quest.Build ").append(code);
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				switch (questData[currentQuest][i + 11]) {
					case 1:
					case 2:
					case 3:
					case 10:
						// The unit's code selects the task, and its category and kind index the
						// counts, so progress is builds since activation compared with the target
						// in slot 14 + i.
						if (questData[currentQuest][i + 20] == code && GameState.buildCounts[category][kind] - buildBases[category][kind] >= questData[currentQuest][i + 14]) {
							markSubComplete(currentQuest, i, new StringBuffer().append("Build").append(code).toString());
						}
						break;
				}
			}
		}
	}

	static void onRecruit(int unitIndex) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				switch (questData[currentQuest][i + 11]) {
					case 8:
						if (questData[currentQuest][i + 20] % 100 == unitIndex) {
							// The count rises once for each matching type-8 task, and its total is
							// compared with that task's target.
							recruitCounts[unitIndex]++;
							if (recruitCounts[unitIndex] >= questData[currentQuest][i + 14]) {
								markSubComplete(currentQuest, i, "Recruit Soldier");
							}
						}
						break;
				}
			}
		}
	}

	/**
	 * Runs without checking the quest state and marks every task complete, whatever its type,
	 * before giving rewards.
	 */
	static void onClearQuest() {
		int count = questData[currentQuest][5];
		for (int i = 0; i < count; i++) {
			if (questData[currentQuest][i + 11] == 9 && questData[currentQuest][i + 20] == GameState.bossGroup && questData[currentQuest][i + 23] == GameState.bossIndex) {
				GameState.bossWins++;
				GameState.bossActive = 0;
				// Group 3 bosses need 5 wins and others 3. Once the limit is reached in a group
				// below 4, wins and boss progress return to zero.
				if (GameState.bossGroup == 3) {
					GameState.bossWinLimit = 5;
				} else {
					GameState.bossWinLimit = 3;
				}
				if (GameState.bossWins >= GameState.bossWinLimit && GameState.bossGroup < 4) {
					GameState.bossWins = 0;
					GameState.bossProgress = 0;
				}
				// Slots 28 to 30 hold one value per task; paintFlags advances by one only when the
				// task's value equals its current value.
				if (questData[currentQuest][i + 28] == SpriteManager.paintFlags) {
					SpriteManager.paintFlags++;
				}
			}
			markSubComplete(currentQuest, i, "Clear Quest");
		}
		giveRewards(currentQuest);
	}

	public static void onSpend(int amount) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				// Only the first type-13 task is considered. The method returns after it even when
				// later tasks remain.
				if (questData[currentQuest][i + 11] == 13) {
					// Example: gold 200 at activation sets total and base to 200. Spending 50
					// makes the total 250, so 50 is compared with the target.
					if ((resourceTotal += amount) - resourceBase >= questData[currentQuest][i + 14]) {
						markSubComplete(currentQuest, i, "Spend");
					}
					return;
				}
			}
		}
	}

	public static void onSellSoldier(int unitIndex) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				if (questData[currentQuest][i + 11] == 15) {
					// The sale adds to the count only when the unit matches, but the threshold is
					// checked either way, so a count already past the target completes the task on
					// any sale.
					if (questData[currentQuest][i + 20] % 100 == unitIndex) {
						sharedTaskCount++;
					}
					if (sharedTaskCount >= questData[currentQuest][i + 14]) {
						markSubComplete(currentQuest, i, "Sell Soldier");
					}
					return;
				}
			}
		}
	}

	public static void onSellStructure(int code) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			int i = 0;
			while (i < count) {
				// Skips tasks until the first of type 14 or 16. That task alone is updated, then
				// the method returns.
				if (questData[currentQuest][i + 11] != 14 && questData[currentQuest][i + 11] != 16) {
					i++;
					continue;
				}
				if (questData[currentQuest][i + 20] == code) {
					sharedTaskCount++;
				}
				if (sharedTaskCount >= questData[currentQuest][i + 14]) {
					markSubComplete(currentQuest, i, "Sell Structure");
				}
				return;
			}
		}
	}

	public static void onCollect(int amount) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				switch (questData[currentQuest][i + 11]) {
					case 4:
						// The amount is added once for each type-4 task, so with two such tasks a
						// single collection counts twice in the total.
						if ((resourceTotal += amount) - resourceBase >= questData[currentQuest][i + 14]) {
							markSubComplete(currentQuest, i, "Collect");
						}
						break;
				}
			}
		}
	}

	public static void onAddPopulation(int amount) {
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				switch (questData[currentQuest][i + 11]) {
					case 7:
						if ((populationTotal += amount) - populationBase >= questData[currentQuest][i + 14]) {
							markSubComplete(currentQuest, i, "Add Population");
						}
						break;
				}
			}
		}
	}

	public static void onCollectItem(Unit unit) {
		// While the block flag is set, no collection is counted and baselines stay unchanged.
		if (GameState.collectBlocked) {
			return;
		}
		int category = unit.category;
		int code = unit.code;
		int kind = unit.kind;
		new StringBuffer().append("Quest.Collect ").append(code);
		if (questData[currentQuest][1] == 4) {
			int count = questData[currentQuest][5];
			for (int i = 0; i < count; i++) {
				switch (questData[currentQuest][i + 11]) {
					case 5:
					case 12:
						if (questData[currentQuest][i + 20] == code) {
							collectTotals[category][kind]++;
							if (collectTotals[category][kind] - collectBases[category][kind] >= questData[currentQuest][i + 14]) {
								markSubComplete(currentQuest, i, "Collect");
							}
						}
						break;
					case 6:
						// Unit tasks count only units of category 0, whatever the task's code.
						if (category == 0) {
							unitTotals[category]++;
							if (unitTotals[category] - unitBases[category] >= questData[currentQuest][i + 14]) {
								markSubComplete(currentQuest, i, "Collect");
							}
						}
						break;
				}
			}
		}
	}

	static int getQuestValue(int quest) {
		return questData[quest][31];
	}

	static boolean isFirstTaskType(int type) {
		// Only the first task's type (slot 11) is compared; later tasks are ignored.
		if (questData[currentQuest][11] == type) {
			return true;
		}
		return false;
	}
}
