package br.com.alnevan.cert;

/**
 * Status do certificado
 *
 */
public enum StatusCertificado {

    /**
     * Each constant holds a code string, returned by getValue. toString returns a readable
     * Portuguese message instead of that code.
     */
    VALIDO("0") {

        @Override
        public String toString() {
            return "O certificado está válido";
        }
        
    },
    NAO_VALIDO("1") { 
        
        @Override
        public String toString() {
            return "O certificado ainda não está válido";
        }
    },
    VENCIDO("3") {

        @Override
        public String toString() {
            return "O certificado está vencido";
        }
        
    };

    private String value;

    /**
     * Construtor da classe
     * 
     * param value valor do enumerator 
     */
    private StatusCertificado(String value) {
        this.value = value;
    }

    /**
     * Obter o valor do enumerator
     * 
     * return valor do enumerator 
     */
    public String getValue() {
        return value;
    }
}
