package mitevel.tool;

import java.util.List;

/**
 * Default extractor in which every method returns null. The TestUtils checks treat null as
 * failure: checkControlFlowGraph and checkTestRequirements return false, and checkTestPaths
 * returns -1.
 */
public class BaseExtractor {
    /**
     * The returned value includes all edges of the control flow graph. A method
     * must be decomposed into basic blocks. Each basic is represented by a node.
     * This edge is represented by a starting node and an end node. The first node
     * and the last node of the method are node 0 and node 2, respectively. You
     * must think about how to generate the basic blocks and the edges.
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return
     */
    public List<List<Integer>> getControlFlowGraphInList(String pathFile, String methodName) {
        // Null here makes checkControlFlowGraph print that the graph is empty and return false.
        return null;
    }

    /**
     * The returned value includes all prime paths of the control flow graph. Please
     * read the specification to get the meaning of the prime path of the control
     * flow graph.
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return
     */
    public List<List<Integer>> getTestRequirementsInList(String pathFile, String methodName) {
        // Null here makes checkTestRequirements return false.
        return null;
    }

    /**
     * The returned value includes all test paths. A test path acts as a test case
     * and starts from node 0 and ends at node 2. You should generate test paths
     * based on the prime paths. Different tools or implementations may generate
     * different test paths.
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return
     */
    public List<List<Integer>> getTestPathsInList(String pathFile, String methodName) {
        // Null here makes checkTestPaths return -1 rather than an uncovered count.
        return null;
    }
    
    /**
     * The returned value includes all edges of the control flow graph. A method
     * must be decomposed into basic blocks. Each basic is represented by a node.
     * This edge is represented by a starting node and an end node. The first node
     * and the last node of the method are node 0 and node 2, respectively. You
     * must think about how to generate the basic blocks and the edges.
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return
     */
    public int[][] getControlFlowGraphInArray(String pathFile, String methodName) {
        // Same data as the list form, one row per edge. TestUtils turns rows into lists before
        // comparing.
        return null;
    }

    /**
     * The returned value includes all prime paths of the control flow graph. Please
     * read the specification to get the meaning of the prime path of the control
     * flow graph.
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return
     */
    public int[][] getTestRequirementsInArray(String pathFile, String methodName) {
        // One row per prime path. Rows may differ in length.
        return null;
    }

    /**
     * The returned value includes all test paths. A test path acts as a test case
     * and starts from node 0 and ends at node 2. You should generate test paths
     * based on the prime paths. Different tools or implementations may generate
     * different test paths.
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return
     */
    public int[][] getTestPathsInArray(String pathFile, String methodName) {
        // One row per test path, each from node 0 to node 2.
        return null;
    }
}
