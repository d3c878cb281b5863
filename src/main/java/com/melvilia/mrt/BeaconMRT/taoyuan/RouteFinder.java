/*
 * Finds the fewest-stop route between two stations of the lines in LineData and marks where the
 * rider changes line. The constructor numbers each distinct station name, links consecutive
 * stations of each line as neighbours, tags stations with selection values and line flags, and
 * creates one FilterState per station. A query calls selectStart (which clears all search state
 * and seeds the start at distance 0), then selectEnd, assignDistances and computeRoute;
 * computeRoute follows predecessor links back from the end to fill pathNames and transferNames.
 * All search state lives in nodeStates and pathIndices, so one instance serves one query at a
 * time.
 */
package com.melvilia.mrt.BeaconMRT.taoyuan;

import app.map.FilterState;
import app.map.FlaggedIntList;

import java.util.ArrayList;
import java.util.Hashtable;

class RouteFinder extends Activity_Taoyuan {
    /**
     * Maps an Integer station index to its name; buildIndex fills keys 0 to stationCount - 1.
     */
    private Hashtable indexToName;
    private Hashtable nameToIndex;
    private String startName;
    private int startId;
    private int endId;
    private String endName;
    private String[] pathNames;
    private String[] transferNames;
    FilterState[] nodeStates;
    /**
     * Per-station neighbour list; getSelection is 0 for a listed transfer station and 1 for any
     * other line station, and the flags carry the line bit set in initLineFlags.
     */
    FlaggedIntList[] edges;
    int transferCount;
    private int stationCount;
    /**
     * Station indices of the last computed route, start first.
     */
    private ArrayList pathIndices;
    public Activity_Taoyuan pathHelper;

    private String[] spareLabels = new String[10];

    // Breadth-first labelling: nodes at distance `level` mark their unvisited neighbours with level + 1.
    public void assignDistances() {
        int level = 0;

        while(true) {
            // A shortest route visits each station at most once, so no distance reaches
            // stationCount and the loop can stop there.
            if (level >= this.getStationCount()) {
                return;
            }

            for(int node = 0; node < this.getStationCount(); ++node) {
                if (!this.nodeStates[node].isActive() && this.nodeStates[node].getMode() == level) {
                    this.nodeStates[node].setActive(true);

                    for(int k = 0; k < this.edges[node].getItemCount(); ++k) {
                        int neighbor = this.edges[node].getItem(k);
                        // Only unlabelled neighbours are written, so the first parent found at the
                        // lower level stays as the predecessor and no distance is overwritten.
                        if (this.nodeStates[neighbor].getMode() == '\uffff') {
                            this.nodeStates[neighbor].setMode(level + 1);
                            this.nodeStates[neighbor].setLimit(node);
                        }
                    }
                }
            }

            ++level;
        }
    }

    /**
     * buildIndex must run first because initEdges and initNodeStates size their arrays from
     * stationCount; linkNeighbors and initLineFlags then write into edges.
     */
    public RouteFinder() {
        this.buildIndex();
        this.initEdges();
        this.linkNeighbors();
        this.initLineFlags();
        this.initNodeStates();
    }

    public void initLineFlags() {
        for(int line = 0; line < LineData.lines.length; ++line) {
            for(int pos = 0; pos < LineData.lines[line].length; ++pos) {
                int station = this.stationIndex(LineData.lines[line][pos]);
                this.edges[station].setSelection(1);
                if (line == 0) {
                    this.edges[station].addFlag(LineData.LineId.LINE1.getFlag());
                }
            }
        }

        // Runs after the line loop so listed transfer stations end with selection 0 even though
        // that loop set them to 1.
        for(int k = 0; k < LineData.transferStations.length; ++k) {
            int station = this.stationIndex(LineData.transferStations[k]);
            this.edges[station].setSelection(0);
        }
    }

    public void resetNodes() {
        for(int k = 0; k < this.nodeStates.length; ++k) {
            this.nodeStates[k].setActive(false);
            this.nodeStates[k].setMode('\uffff');
            this.nodeStates[k].setLimit(-1);
        }
    }

    /**
     * Unboxing the lookup throws NullPointerException for a name buildIndex never indexed.
     */
    public int stationIndex(String name) {
        return (Integer)this.nameToIndex.get(name);
    }

    /**
     * Recurses through getLimit to the station at distance 0 and adds each index on the way back,
     * so the route reads start to end: with 2 reached from 7 and 7 from start 4, the result is [4,
     * 7, 2]. The station must have been reached by assignDistances, since an unreached one has
     * limit -1.
     */
    public void buildPath(int station) {
        if (this.nodeStates[station].getMode() != 0) {
            this.buildPath(this.nodeStates[station].getLimit());
        }

        this.pathIndices.add(station);
    }

    public String nameOf(int index) {
        return (String)this.indexToName.get(index);
    }

    public int getEndId() {
        return this.endId;
    }

    public String[] getPathNames() {
        return this.pathNames;
    }

    public String[] getTransferNames() {
        return this.transferNames;
    }

    public int getStationCount() {
        return this.stationCount;
    }

    public void initEdges() {
        int count = this.getStationCount();
        this.edges = new FlaggedIntList[count];

        for(int k = 0; k < count; ++k) {
            this.edges[k] = new FlaggedIntList();
        }

        this.pathIndices = new ArrayList();
    }

    public void buildIndex() {
        this.indexToName = new Hashtable();
        this.nameToIndex = new Hashtable();
        int count = 0;

        for(int line = 0; line < LineData.lines.length; ++line) {
            for(int pos = 0; pos < LineData.lines[line].length; ++pos) {
                // Hashtable.contains tests values, so a name already indexed from an earlier line
                // keeps its first index: lines [A, B] and [B, C] give A=0, B=1, C=2 and
                // stationCount 3.
                if (!this.indexToName.contains(LineData.lines[line][pos])) {
                    this.indexToName.put(count, LineData.lines[line][pos]);
                    this.nameToIndex.put(LineData.lines[line][pos], count);
                    ++count;
                }
            }
        }

        this.stationCount = count;
    }

    public void initNodeStates() {
        this.nodeStates = new FilterState[this.getStationCount()];

        for(int k = 0; k < this.nodeStates.length; ++k) {
            this.nodeStates[k] = new FilterState();
        }

    }

    public void linkNeighbors() {
        for(int line = 0; line < LineData.lines.length; ++line) {
            // Interior stations get both adjacent stations, while the two ends get only their
            // inner neighbour below; every line needs at least two stations for the [1] and length
            // - 2 lookups, and a station on several lines collects neighbours from each.
            for(int pos = 1; pos < LineData.lines[line].length - 1; ++pos) {
                int station = this.stationIndex(LineData.lines[line][pos]);
                this.edges[station].addItem(this.stationIndex(LineData.lines[line][pos + 1]));
                this.edges[station].addItem(this.stationIndex(LineData.lines[line][pos - 1]));
            }

            int end = this.stationIndex(LineData.lines[line][0]);
            int neighbor = this.stationIndex(LineData.lines[line][1]);
            this.edges[end].addItem(neighbor);
            end = this.stationIndex(LineData.lines[line][LineData.lines[line].length - 1]);
            neighbor = this.stationIndex(LineData.lines[line][LineData.lines[line].length - 2]);
            this.edges[end].addItem(neighbor);
        }

    }

    public void computeRoute() {
        this.pathHelper = new Activity_Taoyuan();
        this.transferCount = 0;
        this.pathIndices.clear();
        // Requires assignDistances to have run for the current start and end.
        this.buildPath(this.getEndId());
        this.pathNames = new String[this.pathIndices.size()];

        for(int i = 0; i < this.pathIndices.size(); ++i) {
            int station = (Integer)this.pathIndices.get(i);
            this.pathNames[i] = this.nameOf(station);
        }

        // Parallel to pathNames; entries stay null except where a change of line is found, so the
        // first and last are always null.
        this.transferNames = new String[this.pathIndices.size()];

        // A transfer happens where the line shared with the previous station differs from the one shared with the next.
        for(int i = 1; i < this.pathIndices.size() - 1; ++i) {
            int station = (Integer)this.pathIndices.get(i);
            if (this.edges[station].getSelection() == 0 && i + 1 < this.pathIndices.size()) {
                int previous = (Integer)this.pathIndices.get(i - 1);
                int next = (Integer)this.pathIndices.get(i + 1);
                int previousFlags = this.edges[previous].getFlags();
                int stationFlags = this.edges[station].getFlags();
                int nextFlags = this.edges[next].getFlags();
                if ((previousFlags & stationFlags) != (nextFlags & stationFlags)) {
                    this.transferNames[i] = this.nameOf(station);
                }
            }
        }

    }

    public boolean selectStart(int station) {
        // Clears search state even when the index turns out to be invalid; on success the start's
        // distance 0 makes it the root that assignDistances expands from.
        this.resetNodes();
        if (this.indexToName.containsKey(station)) {
            this.startId = station;
            this.startName = this.nameOf(this.startId);
            this.nodeStates[this.startId].setMode(0);
            return true;
        } else {
            return false;
        }
    }

    public boolean selectEnd(int station) {
        // Leaves search state untouched and accepts only indices 0 to stationCount - 1.
        if (this.indexToName.containsKey(station)) {
            this.endId = station;
            this.endName = this.nameOf(this.endId);
            return true;
        } else {
            return false;
        }
    }
}
