package mn.eq.negdorip.Abstract;

/**
 * Base of the screens pushed over the main screen (delivery and payment, my usual orders).
 */
public class AbstractPushActivity extends AbstractActivity {
}
