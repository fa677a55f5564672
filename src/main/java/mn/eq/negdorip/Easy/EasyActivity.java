package mn.eq.negdorip.Easy;

import mn.eq.negdorip.Abstract.AbstractActivity;

/**
 * Opened by AdapterCompany when its ezOrOffer is set, with the int extras TYPE and INVENTORID.
 * Nothing sets ezOrOffer, so this screen is never reached.
 */
public class EasyActivity extends AbstractActivity {
}
