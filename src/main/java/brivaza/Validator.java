/*
 * Sets up the validator for declaration c168 with its table of release dates and versions, and
 * offers a command-line run that parses one XML file and prints the numeric result.
 */
package brivaza;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {
    public static final String DECLARATION_name = "c168";
    
    private static String _publicari[]={"2020-05-28 XX/YY"};
    
    private static String _dateVersionTable[]={
        /* apariție - versiune declarație - v index input - v year - v pdf */
        "2011-01 J1.1.0 0 0 2020-01-23",
        "2012-01 J2.0.2 1 1 2022-12-15"
    };
    
    public Validator() {
        super();
        initialize(DECLARATION_name, _dateVersionTable);
    }
    
    public static void main(String[] args) {
        Validator v=new Validator();
        // Without an argument, falls back to a fixed local test file.
        String fname=args.length>0?args[0]:"D:\\aDeclaratii\\C168\\teste_varianta_2023\\C168_t1.xml";
        int res=v.parseDocument(fname,fname+".txt",2023,12,"L");
        System.out.println("rezultat:"+res);
        v.getInfo();
    }

}
