package mitevel.tool;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LabeledStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.TryStmt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Extractor that parses a Java file with JavaParser and builds the control flow graph of the first
 * method of the given name, in any type of the file. A file that cannot be read or parsed, or a
 * method name that is not in it, gives null. The TestUtils checks treat null as failure:
 * checkControlFlowGraph and checkTestRequirements return false, and checkTestPaths returns -1.
 * <p>
 * Node ids follow one rule. Node 0 is the entry and node 2 the exit; other ids are handed out in
 * order, 1 first, then 3, 4, and so on. Each statement is built between two nodes, the one control
 * comes from and the one it goes to:
 * <ul>
 * <li>a sequence of n statements first gets its n-1 junction nodes, then each statement is built
 * between its two; an empty sequence is one edge;</li>
 * <li>a plain statement is one node; return and throw lead to node 2, break and continue to the
 * target of their loop, switch or label;</li>
 * <li>if: its condition node, then its branches; without else the condition leads on;</li>
 * <li>while and for-each: its condition node, the body leading back to it;</li>
 * <li>do/while: its start node, its condition node, the body between them;</li>
 * <li>for: its init node, its condition node, its update node leading back to the condition, and
 * the body between condition and update;</li>
 * <li>switch: its selector node, one node per entry, then each entry's statements up to the next
 * entry (fall-through) or, for an arrow entry, to the end; without default the selector leads on;</li>
 * <li>try: its try node, a finally node if there is a finally block, then the try block and each
 * catch block from the try node to the finally node (or the end);</li>
 * <li>labelled and synchronized statements are the statement they hold.</li>
 * </ul>
 * Then nodes that 0 cannot reach are dropped, and a node whose only successor has it as its only
 * predecessor is merged with that successor, the pair keeping the smaller id; 0 and 2 are never
 * merged.
 */
public class BaseExtractor {
    private int nextId;
    private Map<Integer, Set<Integer>> graph;
    private Map<String, Integer> labelBreaks;
    private Map<String, Integer> labelContinues;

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
        // One [from, to] row per edge, ordered by from, then to. Null makes checkControlFlowGraph
        // print that the graph is empty and return false.
        Map<Integer, Set<Integer>> cfg = buildGraph(pathFile, methodName);
        if(cfg == null)
            return null;
        
        List<List<Integer>> edges = new ArrayList<List<Integer>>();
        for(int from : cfg.keySet()) {
            for(int to : cfg.get(from)) {
                edges.add(Arrays.asList(from, to));
            }
        }
        return edges;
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
        // Null makes checkTestRequirements return false.
        Map<Integer, Set<Integer>> cfg = buildGraph(pathFile, methodName);
        if(cfg == null)
            return null;
        return findPrimePaths(cfg);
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
        // Null makes checkTestPaths return -1 rather than an uncovered count.
        Map<Integer, Set<Integer>> cfg = buildGraph(pathFile, methodName);
        if(cfg == null)
            return null;
        
        // Each prime path not yet covered gets a path: a shortest path from 0 to its first node,
        // the prime path, and a shortest path from its last node to 2.
        List<List<Integer>> testPaths = new ArrayList<List<Integer>>();
        for(List<Integer> primePath : findPrimePaths(cfg)) {
            if(testPaths.stream().anyMatch(testPath -> Collections.indexOfSubList(testPath, primePath) >= 0))
                continue;
            
            List<Integer> testPath = findShortestPath(cfg, 0, primePath.get(0));
            testPath.addAll(primePath.subList(1, primePath.size()));
            List<Integer> tail = findShortestPath(cfg, primePath.get(primePath.size() - 1), 2);
            testPath.addAll(tail.subList(1, tail.size()));
            testPaths.add(testPath);
        }
        return testPaths;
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
        return toArray(getControlFlowGraphInList(pathFile, methodName));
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
        return toArray(getTestRequirementsInList(pathFile, methodName));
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
        return toArray(getTestPathsInList(pathFile, methodName));
    }

    /**
     * Parse the file and build the merged control flow graph of the method
     * 
     * @param pathFile   : Java file path
     * @param methodName : method name
     * @return the successors of each node, or null when the file cannot be read or has no such method
     */
    private Map<Integer, Set<Integer>> buildGraph(String pathFile, String methodName) {
        Optional<BlockStmt> body;
        try {
            body = StaticJavaParser.parse(new File(pathFile))
                    .findFirst(MethodDeclaration.class, m -> m.getNameAsString().equals(methodName))
                    .flatMap(MethodDeclaration::getBody);
        } catch(IOException | ParseProblemException e) {
            return null;
        }
        if(body.isEmpty())
            return null;
        
        nextId = 1;
        graph = new TreeMap<Integer, Set<Integer>>();
        graph.put(0, new TreeSet<Integer>());
        graph.put(2, new TreeSet<Integer>());
        labelBreaks = new HashMap<String, Integer>();
        labelContinues = new HashMap<String, Integer>();
        build(body.get(), 0, 2, -1, -1);
        
        // Keep only the nodes that 0 reaches.
        Set<Integer> reached = new TreeSet<Integer>();
        Deque<Integer> queue = new ArrayDeque<Integer>();
        queue.add(0);
        while(!queue.isEmpty()) {
            int node = queue.poll();
            if(reached.add(node))
                queue.addAll(graph.get(node));
        }
        graph.keySet().retainAll(reached);
        
        boolean isMerged = true;
        while(isMerged) {
            isMerged = false;
            for(int a : graph.keySet()) {
                if(a == 0 || a == 2 || graph.get(a).size() != 1)
                    continue;
                int b = graph.get(a).iterator().next();
                if(b == 0 || b == 2 || b == a
                        || graph.values().stream().filter(successors -> successors.contains(b)).count() != 1)
                    continue;
                
                // b's only predecessor was a, so only a's predecessors point at the pair.
                int keep = Math.min(a, b);
                Set<Integer> next = graph.remove(b);
                graph.remove(a);
                for(Set<Integer> successors : graph.values()) {
                    if(successors.remove(a))
                        successors.add(keep);
                }
                graph.put(keep, next);
                isMerged = true;
                break;
            }
        }
        return graph;
    }

    /**
     * Build a statement between two nodes
     * 
     * @param stmt       : the statement
     * @param from       : node control comes from
     * @param to         : node control goes to
     * @param breakTo    : target of an unlabelled break
     * @param continueTo : target of an unlabelled continue
     */
    private void build(Statement stmt, int from, int to, int breakTo, int continueTo) {
        if(stmt.isBlockStmt()) {
            buildSequence(stmt.asBlockStmt().getStatements(), from, to, breakTo, continueTo);
        } else if(stmt.isIfStmt()) {
            IfStmt ifStmt = stmt.asIfStmt();
            int condition = addNode(from);
            build(ifStmt.getThenStmt(), condition, to, breakTo, continueTo);
            if(ifStmt.getElseStmt().isPresent())
                build(ifStmt.getElseStmt().get(), condition, to, breakTo, continueTo);
            else
                addEdge(condition, to);
        } else if(stmt.isWhileStmt() || stmt.isForEachStmt()) {
            int condition = addNode(from);
            putContinueLabel(stmt, condition);
            build(stmt.isWhileStmt() ? stmt.asWhileStmt().getBody() : stmt.asForEachStmt().getBody(),
                    condition, condition, to, condition);
            addEdge(condition, to);
        } else if(stmt.isDoStmt()) {
            DoStmt doStmt = stmt.asDoStmt();
            int start = addNode(from);
            int condition = addNode(-1);
            putContinueLabel(stmt, condition);
            build(doStmt.getBody(), start, condition, to, condition);
            addEdge(condition, start);
            addEdge(condition, to);
        } else if(stmt.isForStmt()) {
            ForStmt forStmt = stmt.asForStmt();
            // Its init node, then its condition node.
            int condition = addNode(addNode(from));
            int update = addNode(-1);
            addEdge(update, condition);
            putContinueLabel(stmt, update);
            build(forStmt.getBody(), condition, update, to, update);
            addEdge(condition, to);
        } else if(stmt.isSwitchStmt()) {
            NodeList<SwitchEntry> entries = stmt.asSwitchStmt().getEntries();
            int selector = addNode(from);
            int[] starts = new int[entries.size() + 1];
            for(int i = 0; i < entries.size(); i++) {
                starts[i] = addNode(selector);
            }
            starts[entries.size()] = to;
            for(int i = 0; i < entries.size(); i++) {
                SwitchEntry entry = entries.get(i);
                int end = (entry.getType() == SwitchEntry.Type.STATEMENT_GROUP) ? starts[i + 1] : to;
                buildSequence(entry.getStatements(), starts[i], end, to, continueTo);
            }
            if(entries.stream().noneMatch(SwitchEntry::isDefault))
                addEdge(selector, to);
        } else if(stmt.isTryStmt()) {
            TryStmt tryStmt = stmt.asTryStmt();
            int start = addNode(from);
            int end = tryStmt.getFinallyBlock().isPresent() ? addNode(-1) : to;
            build(tryStmt.getTryBlock(), start, end, breakTo, continueTo);
            for(CatchClause catchClause : tryStmt.getCatchClauses()) {
                build(catchClause.getBody(), start, end, breakTo, continueTo);
            }
            if(tryStmt.getFinallyBlock().isPresent())
                build(tryStmt.getFinallyBlock().get(), end, to, breakTo, continueTo);
        } else if(stmt.isLabeledStmt()) {
            LabeledStmt labeledStmt = stmt.asLabeledStmt();
            labelBreaks.put(labeledStmt.getLabel().asString(), to);
            build(labeledStmt.getStatement(), from, to, breakTo, continueTo);
        } else if(stmt.isSynchronizedStmt()) {
            build(stmt.asSynchronizedStmt().getBody(), from, to, breakTo, continueTo);
        } else if(stmt.isReturnStmt() || stmt.isThrowStmt()) {
            addEdge(addNode(from), 2);
        } else if(stmt.isBreakStmt()) {
            addEdge(addNode(from), stmt.asBreakStmt().getLabel()
                    .map(label -> labelBreaks.get(label.asString())).orElse(breakTo));
        } else if(stmt.isContinueStmt()) {
            addEdge(addNode(from), stmt.asContinueStmt().getLabel()
                    .map(label -> labelContinues.get(label.asString())).orElse(continueTo));
        } else {
            addEdge(addNode(from), to);
        }
    }

    /**
     * Build a sequence of statements between two nodes: its junction nodes first, then each
     * statement between its two
     * 
     * @param statements : the statements
     * @param from       : node control comes from
     * @param to         : node control goes to
     * @param breakTo    : target of an unlabelled break
     * @param continueTo : target of an unlabelled continue
     */
    private void buildSequence(List<Statement> statements, int from, int to, int breakTo, int continueTo) {
        int size = statements.size();
        if(size == 0) {
            addEdge(from, to);
            return;
        }
        
        int[] junctions = new int[size + 1];
        junctions[0] = from;
        for(int i = 1; i < size; i++) {
            junctions[i] = addNode(-1);
        }
        junctions[size] = to;
        for(int i = 0; i < size; i++) {
            build(statements.get(i), junctions[i], junctions[i + 1], breakTo, continueTo);
        }
    }

    /**
     * Hand out the next node id, skipping 2
     * 
     * @param from : node with an edge to the new node, or -1 for none
     * @return the new node
     */
    private int addNode(int from) {
        int node = nextId;
        nextId = (node == 1) ? 3 : node + 1;
        graph.put(node, new TreeSet<Integer>());
        if(from >= 0)
            addEdge(from, node);
        return node;
    }

    private void addEdge(int from, int to) {
        graph.get(from).add(to);
    }

    /**
     * Make a labelled loop the target of a continue with its label
     * 
     * @param loop       : the loop statement
     * @param continueTo : node a continue goes to
     */
    private void putContinueLabel(Statement loop, int continueTo) {
        loop.getParentNode().filter(parent -> parent instanceof LabeledStmt)
                .ifPresent(parent -> labelContinues.put(((LabeledStmt) parent).getLabel().asString(), continueTo));
    }

    /**
     * All prime paths of the graph: simple paths that are no sub-path of another simple path. A
     * cycle repeats its first node at its end and is listed once from each of its nodes.
     * 
     * @param cfg : the successors of each node
     * @return the prime paths
     */
    private List<List<Integer>> findPrimePaths(Map<Integer, Set<Integer>> cfg) {
        List<List<Integer>> primePaths = new ArrayList<List<Integer>>();
        for(int node : cfg.keySet()) {
            extendPath(cfg, new ArrayList<Integer>(Arrays.asList(node)), primePaths);
        }
        return primePaths;
    }

    /**
     * Extend a simple path at its end in every way, and keep each path that cannot be extended at
     * either end
     * 
     * @param cfg        : the successors of each node
     * @param path       : a simple path
     * @param primePaths : the prime paths found so far
     */
    private void extendPath(Map<Integer, Set<Integer>> cfg, List<Integer> path, List<List<Integer>> primePaths) {
        int first = path.get(0);
        int last = path.get(path.size() - 1);
        if(path.size() > 1 && first == last) {
            primePaths.add(new ArrayList<Integer>(path));
            return;
        }
        
        boolean isExtended = false;
        for(int next : cfg.get(last)) {
            if(next == first || !path.contains(next)) {
                path.add(next);
                extendPath(cfg, path, primePaths);
                path.remove(path.size() - 1);
                isExtended = true;
            }
        }
        // A predecessor of the first node extends the path at its start unless it is on the path
        // and not the last node.
        for(int previous : cfg.keySet()) {
            isExtended = isExtended || (cfg.get(previous).contains(first)
                    && (previous == last || !path.contains(previous)));
        }
        if(!isExtended)
            primePaths.add(new ArrayList<Integer>(path));
    }

    /**
     * A shortest path along the edges, found breadth first
     * 
     * @param cfg  : the successors of each node
     * @param from : start node
     * @param to   : end node
     * @return the nodes from start to end
     */
    private List<Integer> findShortestPath(Map<Integer, Set<Integer>> cfg, int from, int to) {
        Map<Integer, Integer> previous = new HashMap<Integer, Integer>();
        Deque<Integer> queue = new ArrayDeque<Integer>();
        previous.put(from, from);
        queue.add(from);
        while(!queue.isEmpty() && !previous.containsKey(to)) {
            int node = queue.poll();
            for(int next : cfg.get(node)) {
                if(previous.putIfAbsent(next, node) == null)
                    queue.add(next);
            }
        }
        
        List<Integer> path = new ArrayList<Integer>();
        for(int node = to; node != from; node = previous.get(node)) {
            path.add(0, node);
        }
        path.add(0, from);
        return path;
    }

    private static int[][] toArray(List<List<Integer>> rows) {
        if(rows == null)
            return null;
        
        int[][] array = new int[rows.size()][];
        for(int i = 0; i < rows.size(); i++) {
            array[i] = rows.get(i).stream().mapToInt(Integer::intValue).toArray();
        }
        return array;
    }
}
