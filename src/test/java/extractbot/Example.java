/*
 * Methods built from two loops in sequence, an if/else, a while and a do/while with early return,
 * continue and break, and a fall-through switch, used as input whose control flow graphs the
 * extractor tests compare with expected edges.
 */
package extractbot;

/**
 * Methods whose control flow graphs the tests check.
 */
public class Example {
    public void example1(int n) {
        for (int i = 0; i < n; i++) {
            System.out.println(i);
        }
        for (int j = 0; j < n; j++) {
            System.out.println(j);
        }
    }

    public int example2(int a) {
        if (a > 0) {
            a = a - 1;
        } else {
            a = a + 1;
        }
        return a;
    }

    public int example3(int n) {
        while (n > 10) {
            if (n == 15) {
                return n;
            }
            n--;
        }
        do {
            if (n == 3) {
                // Continue in a do/while jumps to the while condition below, skipping the
                // decrement.
                continue;
            }
            if (n == 7) {
                break;
            }
            n--;
        } while (n > 0);
        return n;
    }

    public int example4(int n) {
        switch (n) {
        case 1:
            // No break here, so case 1 runs on into case 2: for n = 1 the method returns 1.
            n++;
        case 2:
            n--;
            break;
        default:
            n = 0;
        }
        return n;
    }
}
