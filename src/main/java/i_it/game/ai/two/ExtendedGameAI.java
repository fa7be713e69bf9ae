/*
 * Finds a chain of captures on a board decoded from a text snapshot, working on the shared static
 * `status` grid. `getMaxPathToBeat` expands every reachable capture breadth-first, storing each
 * resulting board in a `ListModel` together with its own index and its parent's index. It then
 * walks parent links back from the chosen end capture to build the ordered path. Any other caller
 * of these static methods should know that `status` is reassigned and mutated as the search runs.
 */
package i_it.game.ai.two;

import i_it.game.ai.Data;
import i_it.game.ai.Value;
import i_it.game.ai.single.ListModel;

import java.util.ArrayList;
import java.util.List;

public class ExtendedGameAI {
	private static final int OPP_PLAYER = 1;
	private static final int MY_PLAYER = 2;
	private static final int NOT_PLAYER = 3;

	public static int[][] status = new int[Value.ROW][Value.COLUMN];

	public static boolean isAndroidPlayer(int x, int y) {
		return status[x][y] == OPP_PLAYER;
	}

	public static boolean isEmpty(int x, int y) {
		return status[x][y] == NOT_PLAYER;
	}

	public static boolean isHumanPlayer(int x, int y) {
		return status[x][y] == MY_PLAYER;
	}

	/**
	 * `stringToArrayInt` leaves the '-' slot as 0, so an entry of the form "abcd-ef" yields seven
	 * ints, with the landing cell at 2,3 and the captured cell at 5,6. A capture is possible when
	 * the two pieces belong to opposite sides and the landing cell is empty.
	 */
	private static boolean isBeatable(String fromTo) {
		int[] fromLoc = stringToArrayInt(fromTo);

		if (isAndroidPlayer(fromLoc[0], fromLoc[1])
				&& isEmpty(fromLoc[2], fromLoc[3])
				&& isHumanPlayer(fromLoc[5], fromLoc[6])) {
			return true;
		}
		if (isHumanPlayer(fromLoc[0], fromLoc[1])
				&& isEmpty(fromLoc[2], fromLoc[3])
				&& isAndroidPlayer(fromLoc[5], fromLoc[6])) {
			return true;
		}
		return false;
	}

	/**
	 * Characters 0–1 of `dest` give the start cell and characters 2–3 give the wanted final cell.
	 */
	public static List<String> getMaxPathToBeat(String tempStatus, String dest) {
		status = getPositionStatus(tempStatus);
		String destLoc = dest.substring(2, 4);

		List<String> list = new ArrayList<String>();
		List<ListModel> models = new ArrayList<ListModel>();
		List<String> availableBeatLocs = new ArrayList<String>();

		availableBeatLocs.addAll(getAvailableBeatLocations(dest.substring(0, 2)));
		if (availableBeatLocs.size() == 0)
			return new ArrayList<String>();

		int i = 0;
		// `beatPlayer` returns the live `status` array, so `status` is re-decoded afterwards. That
		// keeps the model's snapshot from being overwritten by the next capture.
		for (String loc : availableBeatLocs) {
			models.add(new ListModel(loc, beatPlayer(loc), i));
			status = getPositionStatus(tempStatus);
			i++;
		}

		// `models` grows while this loop runs, so later captures are expanded as well. Each
		// model's ID equals its index, which is what lets `models.get(parentID)` below work.
		for (int j = 0; j < models.size(); j++) {
			ListModel model = models.get(j);
			String text = model.getExpression();
			// The board is cloned rather than shared, so trying follow-up captures never changes
			// the parent's stored snapshot.
			status = java.util.Arrays.stream(model.getStatus()).map(int[]::clone).toArray(int[][]::new);
			int id = model.getID();
			String finalLocation = text.substring(2, 4);

			availableBeatLocs.clear();
			availableBeatLocs.addAll(getAvailableBeatLocations(finalLocation));

			for (String loc : availableBeatLocs) {
				models.add(new ListModel(loc, beatPlayer(loc), models.size(), id));
				status = java.util.Arrays.stream(model.getStatus()).map(int[]::clone).toArray(int[][]::new);
			}
		}

		if (models.size() == 0) {
			return list;
		}

		int n = 0;
		// The search runs from the newest model back, so the deepest chain ending on the
		// destination wins. If no model lands there, `n` stays 0 and the path is just the first
		// capture.
		for (int j = models.size() - 1; j >= 0; j--) {

			String text = models.get(j).getExpression();
			text = text.substring(2, 4);
			if (text.equals(destLoc)) {
				n = j;
				break;
			}
		}

		ListModel model = models.get(n);
		int parentID = model.getParentID();
		list.add(model.getExpression());

		// Each parent is inserted at the front, so the list reads from the first capture to the
		// last.
		while (parentID != -1) {
			model = models.get(parentID);
			list.add(0, model.getExpression());
			parentID = model.getParentID();
		}

		return list;
	}

	private static List<String> getAvailableBeatLocations(String fromLocation) {
		List<String> locations = new ArrayList<String>();

		int[] locs = stringToArrayInt(fromLocation);
		String[] beatLocs = Data.getBeat(locs[0], locs[1]);

		for (String loc : beatLocs) {
			if (isBeatable(loc)) {
				locations.add(loc);
			}
		}
		return locations;
	}

	/**
	 * This mutates `status` in place and returns that same array, not a copy.
	 */
	private static int[][] beatPlayer(String fromTo) {

		int[] fromLoc = stringToArrayInt(fromTo);

		movePlayer(fromLoc[0], fromLoc[1], fromLoc[2], fromLoc[3]);
		status[fromLoc[5]][fromLoc[6]] = NOT_PLAYER;

		return status;

	}

	/**
	 * The snapshot holds rows separated by '-' and cells separated by ','. For example, "1,1-3,2"
	 * fills `[0][0]=1`, `[0][1]=1`, `[1][0]=3` and `[1][1]=2`.
	 */
	private static int[][] getPositionStatus(String tempStatus) {
		int[][] status = new int[9][5];
		String[] rows = tempStatus.split("-");
		for (int i = 0; i < rows.length; i++) {
			String[] cells = rows[i].split(",");
			for (int j = 0; j < cells.length; j++) {
				status[i][j] = Integer.parseInt(cells[j]);
			}
		}
		return status;
	}

	/**
	 * Each character becomes one digit, and '-' keeps the array's default 0 in its slot.
	 */
	public static int[] stringToArrayInt(String expression) {
		int[] expressionInt = new int[expression.length()];
		for (int i = 0; i < expression.length(); i++) {
			if (!("" + expression.charAt(i)).equals("-"))
				expressionInt[i] = Integer.parseInt("" + expression.charAt(i));
		}
		return expressionInt;
	}

	/**
	 * The piece is read before its cell is cleared, so a move onto the same cell leaves the piece
	 * where it was.
	 */
	public static void movePlayer(int fromX, int fromY, int toX, int toY) {
		int player = status[fromX][fromY];
		status[fromX][fromY] = NOT_PLAYER;
		status[toX][toY] = player;
	}

}
