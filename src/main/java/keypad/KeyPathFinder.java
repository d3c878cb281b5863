/*
 * Builds a graph of layout keys and finds a fewest-hops path between two of them by breadth-first
 * layering. The constructor order matters: buildIndexes sets nodeCount, which createNodes and
 * createStates size their arrays from, and linkNodes and setupLineKeys need the nodes to exist. A
 * caller then runs selectKey on the source (this resets every state), setStart on the target,
 * propagate, and computePath, and reads the results from getPathKeys and getBranchKeys. The path
 * runs from the selected key to the start key, because addPathTo walks predecessor links back from
 * the start.
 */
package keypad;

import app.map.FilterState;
import app.map.FlaggedIntList;

import com.melvilia.mrt.BeaconMRT.MainActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class KeyPathFinder extends MainActivity {
	FlaggedIntList[] nodes;
	FilterState[] states;
	public MainActivity activity;

	private int nodeCount;

	private String startKey;
	private int startIndex;
	private String[] pathKeys;

	private String[] branchKeys;

	/**
	 * Maps an Integer node index to its key; keyToIndex holds the reverse.
	 */
	private Hashtable    indexToKey;
	private Hashtable    keyToIndex;
	private String       selectedKey;
	private int          selectedIndex;
	private ArrayList    pathIndices;
	int                  pathLength;

	private String[] buffer = new String[10];
	
	public KeyPathFinder() {
		buildIndexes();
		createNodes();
		linkNodes();
		setupLineKeys();
		createStates();
	}
	
	public void setupLineKeys() {
		int i, j;

		for (i=0; i < KeyLayout.allLines.length; i++) {
			for (j = 0; j < KeyLayout.allLines[i].length; j++) {
				int index = keyIndex(KeyLayout.allLines[i][j]);
				// Selection 1 marks a key that lies on a single line; the shared keys are reset to
				// 0 afterwards.
				nodes[index].setSelection(1);
				
				switch (i) {
				case 0:
					nodes[index].addFlag(KeyLayout.LineType.LINE1.getValue());
					break;
				case 1:
					nodes[index].addFlag(KeyLayout.LineType.LINE2.getValue());
					break;
				}
				
			}
		}

		for (i=0; i < KeyLayout.sharedKeys.length; i++) {
			nodes[keyIndex(KeyLayout.sharedKeys[i])].setSelection(0);
		}
	}
	
    public int keyIndex(String key) {
        // A key that is not in the layout makes the unboxing throw NullPointerException.
        return (Integer) keyToIndex.get(key);
    }
    
    public String keyAt(int index) {
        return (String) indexToKey.get(index);
    }
    
    public void resetStates() {
        for(int i=0; i < this.states.length; i++) {
            this.states[i].setActive(false);
            // 65535 marks a state not reached yet
            this.states[i].setMode(65535);
            // A limit of -1 means no predecessor has been recorded yet.
            this.states[i].setLimit(-1);
        }
    }

    public String[] getPathKeys() {
        return this.pathKeys;
    }

    public String[] getBranchKeys() {
        return this.branchKeys;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    /**
     * Recurses to the predecessor before adding itself, so indices come out source-first. For
     * example, with selected 3 (mode 0), 4 (limit 3) and start 5 (limit 4), the call on 5 adds 3,
     * then 4, then 5. The start must have been reached by propagate; otherwise the recursion
     * follows limit -1 into an out-of-range index.
     */
    public void addPathTo(int index) {
        // mode 0 marks the selected source key
        if(this.states[index].getMode() != 0) {
            addPathTo(this.states[index].getLimit());
        }
        pathIndices.add(index);
    }

    public void computePath() {
    	activity = new MainActivity();
        this.pathLength = 0;
        this.pathIndices.clear();
        addPathTo(getStartIndex());
        this.pathKeys = new String[this.pathIndices.size()];

        for(int i=0; i < this.pathIndices.size(); i++) {
            int index = (Integer) this.pathIndices.get(i);
            this.pathKeys[i] = keyAt(index);
        }

        // Same length as the path; entries stay null except at keys where the path changes line,
        // and the first and last entries are never set.
        this.branchKeys = new String[this.pathIndices.size()];

        for(int i=1; i < this.pathIndices.size() - 1; i++) {
            int index = (Integer) this.pathIndices.get(i);
            if(this.nodes[index].getSelection() == 0) {
                if(i + 1 < this.pathIndices.size()) {
                    int previousIndex = (Integer) this.pathIndices.get(i - 1);
                    int nextIndex = (Integer) this.pathIndices.get(i + 1);
                    
                    // Each intersection holds the line flags this key shares with a neighbour; if
                    // the two differ, the path changes line here.
                    int previousFlags = this.nodes[previousIndex].getFlags() & this.nodes[index].getFlags();
                    int nextFlags = this.nodes[nextIndex].getFlags() & this.nodes[index].getFlags();

                    if(previousFlags != nextFlags) {
                        this.branchKeys[i] = keyAt(index);
                    }
                }
            }
        }
    }

    public boolean selectKey(int index) {
        resetStates();
        // States are reset even when the index is unknown and false is returned.
        if(this.indexToKey.containsKey(index)) {
            this.selectedIndex = index;
            this.selectedKey = keyAt(index);
            // Mode 0 is the depth-0 seed from which propagate grows.
            states[index].setMode(0);
            return true;
        }
        return false;
    }

    public boolean setStart(int index) {
        if(this.indexToKey.containsKey(index)) {
            this.startIndex = index;
            this.startKey = keyAt(index);
            return true;
        }
        return false;
    }

    public void createNodes() {
        final int count = getNodeCount(); // get the number of keys in the layout
        nodes = new FlaggedIntList[count]; // create one node for each key
        for(int i=0; i < count; i++) {
            nodes[i] = new FlaggedIntList();
        }
        
        pathIndices = new ArrayList();
    }

    public int getNodeCount() {
        return this.nodeCount;
    }

    public void buildIndexes() {
        indexToKey = new Hashtable();
        keyToIndex = new Hashtable();
        int i, j, index;
        index = 0;
        
        for(i=0; i < KeyLayout.allLines.length; i++) {
            for(j=0; j < KeyLayout.allLines[i].length; j++) {
                if(!indexToKey.contains(KeyLayout.allLines[i][j])) {
                    indexToKey.put(index, KeyLayout.allLines[i][j]);
                    keyToIndex.put(KeyLayout.allLines[i][j], index);
                    index = index + 1;
                }
            }
        }
        
        this.nodeCount = index;
    }
    
    public void createStates() {
        this.states = new FilterState[getNodeCount()];
        
        for(int i=0; i < this.states.length; i++) {
            this.states[i] = new FilterState();
        }
    }

    public void propagate() {
        // On each pass, every unprocessed state at that depth is activated and gives each
        // unreached neighbour depth + 1 and itself as predecessor. The first discoverer in index
        // order wins, and nodeCount passes cover the longest possible path.
        for(int depth=0; depth < getNodeCount(); depth++) {
            int i;
            for(i=0; i < getNodeCount(); i++) {
                if(this.states[i].isActive() == false) {
                    if(this.states[i].getMode() == depth) {
                        this.states[i].setActive(true);
                        int j;
                        for(j=0; j < this.nodes[i].getItemCount(); j++) {
                            int neighbour = this.nodes[i].getItem(j);
                            if(this.states[neighbour].getMode() == 65535) {
                                this.states[neighbour].setMode(depth + 1);
                                this.states[neighbour].setLimit(i);
                            }
                        }
                    }
                }
            }
        }
    }

    public void linkNodes() {
        int i;
        for(i=0; i < KeyLayout.allLines.length; i++) {
            int j;
            // Interior keys get both neighbours; the two end keys get their single neighbour
            // below. Each line needs at least two keys.
            for(j=1; j < KeyLayout.allLines[i].length - 1; j++) {
                int index = keyIndex(KeyLayout.allLines[i][j]);
                this.nodes[index].addItem(keyIndex(KeyLayout.allLines[i][j + 1]));
                this.nodes[index].addItem(keyIndex(KeyLayout.allLines[i][j - 1]));
            }
            // A key present in two lines collects neighbours from both, and that is the only link
            // between the lines.
            this.nodes[keyIndex(KeyLayout.allLines[i][0])].addItem(keyIndex(KeyLayout.allLines[i][1]));
            this.nodes[keyIndex(KeyLayout.allLines[i][KeyLayout.allLines[i].length - 1])].addItem((
                keyIndex(KeyLayout.allLines[i][KeyLayout.allLines[i].length - 2])));
        }
    }
}
