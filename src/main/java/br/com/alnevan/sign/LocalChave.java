/*
 * Lists where the signing key can come from; each constant overrides toString with a readable
 * label, so printing a value shows that label instead of the constant name.
 */
package br.com.alnevan.sign;

/**
 *  Locais possíveis de obtenção da chave para assinatura
 *
 */
public enum LocalChave {

    ARQUIVO_JKS {
                
        @Override
        public String toString() {
            return "Arquivo no formato JKS";
        }
    },
    HSM_TRUE_ACCESS {
        
        @Override
        public String toString() {
            return "HSM TrueAccess";
        }
    },
    SMARTCARD {
        
        @Override
        public String toString() {
            return "Smartcard";
        }
    },
    ARQUIVO_PFX {
        
        @Override
        public String toString() {
            return "Arquivo no formato PFX";
        }
    };    
}
